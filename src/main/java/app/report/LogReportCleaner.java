/*
 * Deletes report backup files and related leftovers from one directory. Each report type may exist
 * as a single unnumbered file and as a numbered series starting at 0. The results of each delete
 * call are ignored, so a file that cannot be removed is left behind without any signal.
 */
package app.report;

import java.io.File;

public class LogReportCleaner {

    public static void clearLogReports(File localPath){
        int index;
        File f= new File(localPath, "logReportWorkout.bak");
        File f2=new File(localPath, "logReportSleep.bak");
        File f3=new File(localPath, "logReportSleepDay.bak");
        File f4=new File(localPath, "logReportActivity.bak");
        if(f4.exists()){
            f4.delete();
        }
        // numbered parts are deleted in order until the first missing one
        File f4a = new File(localPath, "logReportActivity"+0+".bak");
        // The loop condition checks the file built at the end of the previous pass. With parts 0,
        // 1 and 3 present, parts 0 and 1 are deleted and part 3 is kept, because part 2 is
        // missing.
        for(int i=1;f4a.exists();i++) {
            f4a.delete();
            f4a = new File(localPath, "logReportActivity" + i + ".bak");
        }
        File fa = new File(localPath, "logReportSteps.bak");
        if(fa.exists()){
            fa.delete();
        }
        fa = new File(localPath, "logReportSteps"+0+".bak");
        for(int i=1;fa.exists();i++) {
            fa.delete();
            fa = new File(localPath, "logReportSteps" + i + ".bak");
        }
        File fc = new File(localPath, "logReportHeart.bak");
        if(fc.exists()){
            fc.delete();
        }
        fc = new File(localPath, "logReportHeart"+0+".bak");
        for(int i=1;fc.exists();i++) {
            fc.delete();
            fc = new File(localPath, "logReportHeart" + i + ".bak");
        }
        File fd = new File(localPath, "logReportWeight.bak");
        if(fd.exists()){
            fd.delete();
        }
        fd = new File(localPath, "logReportWeight"+0+".bak");
        for(int i=1;fd.exists();i++) {
            fd.delete();
            fd = new File(localPath, "logReportWeight" + i + ".bak");
        }
        // These three files are removed without an exists check; File.delete simply returns false
        // when a file is absent.
        f.delete();
        f2.delete();
        f3.delete();
        File f8 = new File(localPath, "logReportSleepInterval.bak");
        if(f8.exists()){
            f8.delete();
        }
        File f9 = new File(localPath, "logReportSleepInterval"+0+".bak");
        for(int i=1;f9.exists();i++) {
            f9.delete();
            f9 = new File(localPath, "logReportSleepInterval" + i + ".bak");
        }
        // GPS data is cleared only as a numbered series, and no unnumbered GPS file is removed;
        // the variable f8 is reused for this series.
        f8 = new File(localPath, "logReportGPSData"+0+".bak");
        for(int i=1;f8.exists();i++) {
            f8.delete();
            f8 = new File(localPath, "logReportGPSData" + i + ".bak");
        }
        File f15 = new File(localPath, "backup.db");
        f15.delete();
        // listFiles returns null when the path is not a readable directory, and then this sweep is
        // skipped. Otherwise every entry whose name contains btn_a_ anywhere is deleted, whether
        // it is a file or a directory.
        File[] ff1 = localPath.listFiles();
        if(ff1 != null){
            int filesLength = ff1.length;
            index = 0;
            while (index < filesLength) {
                File fff = ff1[index];
                if (fff.getName().contains("btn_a_")) {
                    fff.delete();
                }
                index++;
            }
        }
    }
}
