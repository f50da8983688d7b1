// Stand-in for the Google Drive client (its server is outside this host): keeps the files in a local folder.
package com.google.api.client.json.gson;

public class GsonFactory {
}
