// Stand-in for the Google Drive client (its server is outside this host): keeps the files in a local folder.
package com.google.api.services.drive.model;

import com.google.api.client.util.DateTime;

import java.util.List;

public class File {
    private String id;
    private String name;
    private List<String> parents;
    private DateTime createdTime;
    private DateTime modifiedTime;

    public String getId() { return id; }
    public File setId(String id) { this.id = id; return this; }
    public String getName() { return name; }
    public File setName(String name) { this.name = name; return this; }
    public List<String> getParents() { return parents; }
    public File setParents(List<String> parents) { this.parents = parents; return this; }
    public DateTime getCreatedTime() { return createdTime; }
    public File setCreatedTime(DateTime time) { this.createdTime = time; return this; }
    public DateTime getModifiedTime() { return modifiedTime; }
    public File setModifiedTime(DateTime time) { this.modifiedTime = time; return this; }
}
