/*
 * Runs a broadcast-based request and reply channel for the statistics database. A caller
 * (sendRequestWithTimeout, sendRequest, callSync) registers a one-off receiver under a random
 * reply action, then broadcasts the command action carrying a command id, an argument Bundle and
 * that reply action. onReceive waits for StatisticsManager setup, dispatches on the command id to
 * the query, upsert, delete, export and backup methods, and passes their Bundle to sendResult,
 * which broadcasts it to the reply action. The handlers share the EntityDatabase singleton and
 * fixed file names in the cache directory, such as backup.bak and backup.db.
 */
package app.crypto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.mc.notify.helper.db.AutoBackupInfo;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.model2.AppStatistics;
import com.mc.notify.model2.StatLogs;
import com.mc.notify.model2.Statistics;

import app.codec2.AppConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import db.core.EntityDatabase;
import db.core.QueryBuilder;
import db.core.Record;

import app.util2.AppUtils;


import app.storage.BackupHelper;
import app.storage.StorageFile;

import data.query.OrderClause;
import data.query.WhereClause;
import data.query.WhereStatement;

public class CommandReceiver extends BroadcastReceiver {
  /**
   * Tag used when callSyncWithRetry logs a call made on the main thread.
   */
  public static final String TAG = CommandReceiver.class.getSimpleName();
  public static boolean enabled = false;
  /**
   * Key under which a single Record travels, both in upsert requests and in single-record query
   * replies.
   */
  public static final String dataKey = new String(Base64.decode("ZGF0YQ==", Base64.DEFAULT));
  /**
   * Context used by the handlers for the cache directory, preferences, content resolver and for
   * sending replies.
   */
  public final Context context;

  public CommandReceiver(Context con) {
    context = con;
  }

  /**
   * Matches the same action that sendRequestWithTimeout and callSync broadcast, so this receiver
   * only gets requests if it is registered with this filter.
   */
  public IntentFilter getFilter() {
    IntentFilter mIntentFilter = new IntentFilter();
    mIntentFilter.addAction("fd6db777-2167-4d07-b4b8-8ee5a209e803");
    return mIntentFilter;
  }

  @Override
  public void onReceive(final Context context, Intent mIntent) {
    if (mIntent == null || mIntent.getExtras() == null) {
      return;
    }
    if(AppUtils.isForeignIntent(mIntent)){return;}
    // While StatisticsManager setup is unfinished: if it started more than 30 s ago (for example
    // 45000 ms > 30000 ms) setup is relaunched on a new thread with the flag true. The receiving
    // thread then sleeps 1 s and drops the request if setup is still unfinished. No reply is sent
    // in that case, so the caller falls back on its own timeout.
    if (!StatisticsManager.getInstance().isFinished()) {
      // wait to end
      if(System.currentTimeMillis()-StatisticsManager.getInstance().getStartTime()>30*1000){
        // setup has been pending too long, run it again
        new Thread(new Runnable() {
          @Override
          public void run() {
            StatisticsManager.getInstance().setup(context,true);
          }
        }).start();
      }
      try {
        Thread.sleep(1000);
      } catch (Exception e) {
        //
      }
      if (!StatisticsManager.getInstance().isFinished()) {
        return;
      }
    }

    // Extra keys match those put by sendRequestWithTimeout and callSync: command id, reply action
    // and argument Bundle.
    String command = mIntent.getStringExtra("f2a4e808-c6d3-479d-abf7-273db1899b5b");
    final String dbR = mIntent.getStringExtra("8e73ec14-53b0-48ad-8243-5a672a51d269");
    Bundle extras = mIntent.getBundleExtra("485590f4-5ec0-43e2-bb66-ed3ccb00a971");
    if(extras != null) {
      try {
        // Lets parcelled Record objects inside the argument Bundle be rebuilt with the app's class
        // loader; a failure here is ignored.
        extras.setClassLoader(context.getClassLoader());
      }catch (Exception e){
        //
      }
    }
    // Fixed ids go to upsert, export, backup and the clear methods; any other id goes to
    // queryRecords, which returns an empty Bundle for an id it does not know.
    if (command.equals("34a857d4-97b5-4002-b6d3-57b0f6f3b38b")) {
      sendResult(dbR,upsertRecord(extras));
    } else if(command.equals("767b420c-38d0-4809-8a8d-05bb95543fa8")){
      sendResult(dbR,exportDatabase());
    } else if(command.equals("7ab30fc9-8c51-4ce1-9067-d2bd30192053")){
      // Mode 4 builds the log report archive; any other mode (default 2, or 3 for the reloaded
      // backup file) builds the full backup. Both run synchronously, so the empty reply is sent
      // only after the archive is written.
      if(extras.getInt("mode",2)==4){
        backupLogReports(extras);
      } else {
        backupAndSend(extras);
      }
      sendEmptyResult(dbR);
    } else if(command.equals("37499179-1a9f-4f55-9af0-4fed9daf3251")){
      sendResult(dbR,clearStatLogs());
    } else if(command.equals("aed3db7f-8f8b-40fb-bf03-4231052ea80b")){
      sendResult(dbR,clearAllStatistics());
    } else if(command.equals("dcdb0e68-f499-4881-b8cc-6558bf41b710")){
      sendResult(dbR,clearStatistics());
    } else {
      sendResult(dbR,queryRecords(command,extras));
    }
  }

  /**
   * Returns without sending when there is no reply action. The result Bundle is sent whole, and
   * its "dataL" list is also copied to a separate extra; when the list is absent that extra is
   * null.
   */
  public final void sendResult(String dbResultReceiver,Bundle result){
    if(dbResultReceiver == null){return;}
    Intent i = AppUtils.newActionIntent(dbResultReceiver);
    i.putExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544", result);
    i.putParcelableArrayListExtra("5767ddcd-c646-42fa-8dcb-f95b9071ef23",result.getParcelableArrayList("dataL"));
    AppUtils.sendAppBroadcast(context, i);
  }
  public final void sendEmptyResult(String dbResultReceiver){
    sendResult(dbResultReceiver, new Bundle());
  }

  /**
   * Builds a QueryBuilder from JSON strings. "where" entries of type whereStatement give field,
   * modifier and value, entries of type where give a raw element, and other types are skipped.
   * "order" entries give field and order. A parse error stops parsing, but the query still runs
   * with the clauses read so far. offset and limit are applied only when positive, since getInt
   * returns 0 for a missing key.
   */
  public Bundle queryRecords(String command,Bundle extras){
    Bundle resultsB = new Bundle();
    ArrayList<String> whereL = extras.getStringArrayList("where");
    ArrayList<String> sortL = extras.getStringArrayList("order");
    int limit = extras.getInt("limit");
    int offset = extras.getInt("offset");
    QueryBuilder r = new QueryBuilder();
    try {
      for (String query : whereL) {
        JSONObject json = new JSONObject(query);
        if (json.getString("type").equals("whereStatement")) {
          WhereStatement element = new WhereStatement(json.getString("field"), json.getString("modifier"), json.getString("value"));
          r.getWheres().add(element);
        } else if (json.getString("type").equals("where")) {
          WhereClause element = new WhereClause(json.getString("element"));
          r.getWheres().add(element);
        }
      }
      for (String query : sortL) {
        JSONObject json = new JSONObject(query);
        OrderClause element = new OrderClause(json.getString("field"), json.getString("order"));
        r.getOrders().add(element);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (offset > 0) {
      r.offset(offset);
    }
    if (limit > 0) {
      r.limit(limit);
    }
    // Paged read: offset is called again with offsetResult when it is positive, and limit 810 is
    // set after any caller limit. More than 800 rows marks the page as partial. For example, 805
    // rows gives partial true and 800 gives false. The full list, including rows past 800, is
    // returned.
    if (command.equals("2896f67e-6c35-4dd2-a33e-5469d30ee972")) {
      int offsetResult = extras.getInt("offsetResult");
      List<StatLogs> values = (offsetResult > 0 ? r.offset(offsetResult) : r).limit(810).findAll(StatLogs.class);
      if (values.size() > 800) {
        resultsB.putBoolean("partial", true);
      } else {
        resultsB.putBoolean("partial", false);
      }
      resultsB.putParcelableArrayList("dataL", (ArrayList) values);
    } else if (command.equals("176b0cec-a6c6-47c9-98ab-d241de4610c9")) {//this outputs a single record
      // Returns only the first match, which is null when nothing matches.
      Statistics statistics = r.findFirst(Statistics.class);
      resultsB.putParcelable(dataKey, statistics);
    } else if (command.equals("8ae3de0e-ba2e-4172-92e7-b70593d40428")) {
      // Deletes every AppStatistics row matching the built clauses and reports true whatever the
      // count.
      List<AppStatistics> toDelete = r.findAll(AppStatistics.class);
      EntityDatabase.requireInstance().deleteAll(toDelete);
      resultsB.putBoolean("result",true);
    } else if (command.equals("cc71314d-20d4-462c-a755-cd52d1f586a9")) {
      int offsetResult = extras.getInt("offsetResult");
      List<AppStatistics> values = (offsetResult > 0 ? r.offset(offsetResult) : r).limit(810).findAll(AppStatistics.class);
      if (values.size() > 800) {
        resultsB.putBoolean("partial", true);
      } else {
        resultsB.putBoolean("partial", false);
      }
      resultsB.putParcelableArrayList("dataL", (ArrayList) values);
    } else if (command.equals("725fe82e-a683-4a43-8de8-60e4c4f10085")) {
      // Same deletion for StatLogs; the next command id does the same.
      List<StatLogs> toDelete = r.findAll(StatLogs.class);
      EntityDatabase.requireInstance().deleteAll(toDelete);
      resultsB.putBoolean("result",true);
    } else if (command.equals("c8a93c7c-c6d5-4a50-8636-58174481d9bf")){
      EntityDatabase.requireInstance().deleteAll(r.findAll(StatLogs.class));
      resultsB.putBoolean("result",true);
    } else if (command.equals("a6f5c876-7666-43d9-946b-59591bdeafde")) {//this outputs a single record
      // Single-record reply for AppStatistics; null when nothing matches.
      AppStatistics statistics = r.findFirst(AppStatistics.class);
      resultsB.putParcelable(dataKey, statistics);
    }
    return resultsB;
  }

  /**
   * Reads the Record under dataKey. When its type is cacheable, the stored row is looked up by a
   * natural key: AppStatistics by name against getId, Statistics by statName, StatLogs by added.
   * Incoming fields are copied into that row with set, and the stored instance is what insert
   * receives. With no match, or a non-cacheable type, the incoming record is inserted as is. A
   * null record inserts nothing. The reply is always empty.
   */
  public Bundle upsertRecord(Bundle extras){
    Record rec = extras.getParcelable(dataKey);
    Bundle results = new Bundle();
    QueryBuilder r = new QueryBuilder();
    if (rec instanceof AppStatistics && EntityDatabase.requireInstance().isCacheable(AppStatistics.class)) {
      AppStatistics record = (AppStatistics) rec;
      AppStatistics result = r.whereEquals("name", record.getId()).findFirst(AppStatistics.class);
      if (result != null) {
        result.set(record);
        rec = result;
      }
    } else if (rec instanceof Statistics && EntityDatabase.requireInstance().isCacheable(Statistics.class)) {
      Statistics record = (Statistics) rec;
      Statistics result = r.whereEquals("statName", record.getStatName()).findFirst(Statistics.class);
      if (result != null) {
        result.set(context,record);
        rec = result;
      }
    } else if (rec instanceof StatLogs && EntityDatabase.requireInstance().isCacheable(StatLogs.class)) {
      StatLogs record = (StatLogs) rec;
      StatLogs result = r.whereNumberEquals("added", record.getAdded()).findFirst(StatLogs.class);
      if (result != null) {
        result.set(record);
        rec = result;
      }
    }
    if (rec != null) {
      EntityDatabase.requireInstance().insert(rec);
    }
    return results;
  }

  /**
   * Deletes any earlier backup.db in the cache, then has EntityDatabase write a new one there.
   * Errors are printed and swallowed and the reply is empty, so the caller cannot tell whether it
   * worked. backupAndSend deletes this file afterwards.
   */
  public final Bundle exportDatabase(){
    Bundle args = new Bundle();
    try {
      File backupFile = new File(context.getCacheDir(),"backup.db");
      if(backupFile.exists()){
        backupFile.delete();
      }
      EntityDatabase.requireInstance().backup(backupFile);
    } catch (Exception e){
      e.printStackTrace();
    }
    return args;
  }

  /**
   * Writes the preferences JSON to backup.bak, gathers it with the log report files in the cache
   * directory, zips them into the chosen destination, then deletes the gathered files. Any
   * exception ends the method silently and may leave files behind.
   */
  public final void backupLogReports(Bundle extras){
    int mode = extras.getInt("mode",2);
    UserPreferences prefs = UserPreferences.getInstance(context);
    Gson gson = UserPreferences.createLocalGson();
    String prefsJson = gson.toJson(prefs);
    AutoBackupInfo backupInfo = new AutoBackupInfo();
    try{
      File cacheDir = context.getCacheDir();
      File backupFile = new File(cacheDir, "backup.bak");
      try (FileOutputStream outputStream = new FileOutputStream(backupFile)) {
        outputStream.write(prefsJson.getBytes());
        outputStream.flush();
      }
      ArrayList<String> fileList = new ArrayList<>();
      fileList.add(backupFile.getAbsolutePath());
      StorageFile backupUri = null;
      int i = 0;
      File f = null;
      // Mode 3 zips into the reloaded backupAuto.nak and rewrites backupInfo.dat. Other modes zip
      // into backup.nak in the cache directory.
      if(mode==3) {
        backupUri = BackupHelper.reloadBackupFile(context, "backupAuto.nak");
        StorageFile cloudBackupInfoUri = BackupHelper.getBackupFile(context, "backupInfo.dat");
        InputStream inputStream = null;
        try {
          gson = new Gson();
          inputStream = context.getContentResolver().openInputStream(cloudBackupInfoUri.getUri());
          JsonReader reader = new JsonReader(new BufferedReader(new InputStreamReader(inputStream)));
          AutoBackupInfo info = gson.fromJson(reader, AutoBackupInfo.class);
          reader.close();
          if (inputStream != null) {
            inputStream.close();
          }
        } catch (Exception e) {
          //
        } finally {
          if (inputStream != null) {
            try {
              inputStream.close();
            } catch (Exception e) {
              //
            }
          }
        }
        // backupInfo is a new object, so the JSON written to backupInfo.dat holds the new
        // last-executed time and the object's defaults.
        backupInfo.setLastExecuted(new java.util.Date().getTime());
        String backupInfoJson = new Gson().toJson(backupInfo);
        StorageFile backupInfoUri1 = null;
        try {
          backupInfoUri1 = BackupHelper.reloadBackupFile(context, "backupInfo.dat");
          try (OutputStream infoOutputStream = context.getContentResolver().openOutputStream(backupInfoUri1.getUri())) {
            infoOutputStream.write(backupInfoJson.getBytes());
            infoOutputStream.flush();
          }
        } catch (Exception e) {
          //
        }
      } else {
        backupUri = new StorageFile(BackupHelper.childFile(cacheDir, "backup.nak"));
      }
      //build log report file list
      f = new File(cacheDir,"logReportSteps"+(i++)+".bak");
      while(f.exists()){
        fileList.add(f.getAbsolutePath());
        f = new File(cacheDir,"logReportSteps"+(i++)+".bak");
      }
      i = 0;
      f = new File(cacheDir,"logReportHeart"+(i++)+".bak");
      while(f.exists()){
        fileList.add(f.getAbsolutePath());
        f = new File(cacheDir,"logReportHeart"+(i++)+".bak");
      }
      i = 0;
      f = new File(cacheDir,"logReportWeight"+(i++)+".bak");
      while(f.exists()){
        fileList.add(f.getAbsolutePath());
        f = new File(cacheDir,"logReportWeight"+(i++)+".bak");
      }
      // These four fixed names are added without checking that they exist.
      f = new File(cacheDir,"logReportWorkout"+".bak");
      fileList.add(f.getAbsolutePath());
      f = new File(cacheDir,"logReportWorkoutData"+".bak");
      fileList.add(f.getAbsolutePath());
      f = new File(cacheDir,"logReportSleep"+".bak");
      fileList.add(f.getAbsolutePath());
      f = new File(cacheDir,"logReportSleepDay"+".bak");
      fileList.add(f.getAbsolutePath());
      i = 0;
      f = new File(cacheDir,"logReportSleepInterval"+(i++)+".bak");
      while(f.exists()){
        fileList.add(f.getAbsolutePath());
        f = new File(cacheDir,"logReportSleepInterval"+(i++)+".bak");
      }
      i = 0;
      f = new File(cacheDir,"logReportGPSData"+(i++)+".bak");
      while(f.exists()){
        fileList.add(f.getAbsolutePath());
        f = new File(cacheDir,"logReportGPSData"+(i++)+".bak");
      }
      // The zip is written before any deletion; the deletion loops below follow the same index
      // scanning as the gathering loops.
      AppUtils.zipFiles(context, fileList.toArray(new String[fileList.size()]), backupUri.getDocument());
      backupFile.delete();
      i = 0;
      f = new File(cacheDir,"logReportSteps"+(i++)+".bak");
      while(f.exists()){
        f.delete();
        f = new File(cacheDir,"logReportSteps"+(i++)+".bak");
      }
      i = 0;
      f = new File(cacheDir,"logReportHeart"+(i++)+".bak");
      while(f.exists()){
        f.delete();
        f = new File(cacheDir,"logReportHeart"+(i++)+".bak");
      }
      i = 0;
      f = new File(cacheDir,"logReportWeight"+(i++)+".bak");
      while(f.exists()){
        f.delete();
        f = new File(cacheDir,"logReportWeight"+(i++)+".bak");
      }
      f = new File(cacheDir,"logReportWorkout"+".bak");
      f.delete();
      f = new File(cacheDir,"logReportWorkoutData"+".bak");
      f.delete();
      f = new File(cacheDir,"logReportSleep"+".bak");
      f.delete();
      f = new File(cacheDir,"logReportSleepDay"+".bak");
      f.delete();
      i = 0;
      f = new File(cacheDir,"logReportSleepInterval"+(i++)+".bak");
      while(f.exists()){
        f.delete();
        f = new File(cacheDir,"logReportSleepInterval"+(i++)+".bak");
      }
      i = 0;
      f = new File(cacheDir,"logReportGPSData"+(i++)+".bak");
      while(f.exists()){
        f.delete();
        f = new File(cacheDir,"logReportGPSData"+(i++)+".bak");
      }
    } catch(Exception e){
      //
    }
  }
  /**
   * Same flow as backupLogReports, except the archive holds backup.bak plus every top-level file
   * listed in the internal backup directory. After zipping it deletes backup.bak and the backup.db
   * written by exportDatabase.
   */
  public void backupAndSend(Bundle extras){
    int mode = extras.getInt("mode",2);
    if (context == null) {
      return;
    }
    UserPreferences prefs = UserPreferences.getInstance(context);
    Gson gson = UserPreferences.createLocalGson();
    String prefsJson = gson.toJson(prefs);
    AutoBackupInfo backupInfo = new AutoBackupInfo();
    try{
      File cacheDir = context.getCacheDir();
      File backupFile = new File(cacheDir, "backup.bak");
      try (FileOutputStream outputStream = new FileOutputStream(backupFile)) {
        outputStream.write(prefsJson.getBytes());
        outputStream.flush();
      }
      ArrayList<String> fileList = new ArrayList<>();
      fileList.add(backupFile.getAbsolutePath());
      File dbBackupFile = new File(cacheDir, "backup.db");
      File internalBackupDir = BackupHelper.getInternalBackupDir(context);
      if(internalBackupDir.exists()){
        // listFiles returns null when the directory cannot be read; then only backup.bak is
        // zipped.
        File files[] = internalBackupDir.listFiles();
        if(files!=null) {
          for (File file : files) {
            fileList.add(file.getAbsolutePath());
          }
        }
      }
      StorageFile backupUri = null;
      if(mode==3) {
        backupUri = BackupHelper.reloadBackupFile(context, "backupAuto.nak");
        StorageFile cloudBackupInfoUri = BackupHelper.getBackupFile(context, "backupInfo.dat");
        InputStream inputStream = null;
        try {
          gson = new Gson();
          inputStream = context.getContentResolver().openInputStream(cloudBackupInfoUri.getUri());
          JsonReader reader = new JsonReader(new BufferedReader(new InputStreamReader(inputStream)));
          AutoBackupInfo info = gson.fromJson(reader, AutoBackupInfo.class);
          reader.close();
          if (inputStream != null) {
            inputStream.close();
          }
        } catch (Exception e) {
          //
        } finally {
          if (inputStream != null) {
            try {
              inputStream.close();
            } catch (Exception e) {
              //
            }
          }
        }
        backupInfo.setLastExecuted(new java.util.Date().getTime());
        String backupInfoJson = new Gson().toJson(backupInfo);
        StorageFile backupInfoUri1 = null;
        try {
          backupInfoUri1 = BackupHelper.reloadBackupFile(context, "backupInfo.dat");
          try (OutputStream infoOutputStream = context.getContentResolver().openOutputStream(backupInfoUri1.getUri())) {
            infoOutputStream.write(backupInfoJson.getBytes());
            infoOutputStream.flush();
          }
        } catch (Exception e) {
          //
        }
      } else {
        backupUri = new StorageFile(BackupHelper.childFile(cacheDir, "backup.nak"));
      }
      AppUtils.zipFiles(context, fileList.toArray(new String[fileList.size()]), backupUri.getDocument());
      backupFile.delete();
      dbBackupFile.delete();
    } catch(Exception e){
      //
    }
  }

  /**
   * Empties the whole StatLogs table with a raw DELETE, without QueryBuilder clauses.
   */
  public final Bundle clearStatLogs(){
    Bundle b = new Bundle();
    String name = EntityDatabase.requireInstance().getTableName(StatLogs.class);
    EntityDatabase.requireInstance().execSql("DELETE FROM " + name);
    return b;
  }

  /**
   * Empties the AppStatistics, StatLogs and Statistics tables.
   */
  public final Bundle clearAllStatistics(){
    Bundle b = new Bundle();
    String name = EntityDatabase.requireInstance().getTableName(AppStatistics.class);
    EntityDatabase.requireInstance().execSql("DELETE FROM " + name);
    name = EntityDatabase.requireInstance().getTableName(StatLogs.class);
    EntityDatabase.requireInstance().execSql("DELETE FROM " + name);
    name = EntityDatabase.requireInstance().getTableName(Statistics.class);
    EntityDatabase.requireInstance().execSql("DELETE FROM " + name);
    return b;
  }
  /**
   * Empties Statistics and StatLogs but keeps AppStatistics rows.
   */
  public final Bundle clearStatistics(){
    Bundle b = new Bundle();
    String name = EntityDatabase.requireInstance().getTableName(Statistics.class);
    EntityDatabase.requireInstance().execSql("DELETE FROM " + name);
    name = EntityDatabase.requireInstance().getTableName(StatLogs.class);
    EntityDatabase.requireInstance().execSql("DELETE FROM " + name);
    return b;
  }

  /**
   * Receives the reply Bundle. notifyEmpty, true by default, decides whether completeEmpty calls
   * onResult with null, which happens on timeout or a null context.
   */
  public static abstract class ResultCallback {
    public final boolean notifyEmpty;

    public ResultCallback() {
      this(true);
    }

    public ResultCallback(boolean notifyEmpty) {
      this.notifyEmpty = notifyEmpty;
    }

    public abstract void onResult(Bundle extras);

    public void completeEmpty() {
      if (notifyEmpty) {
        onResult(null);
      }
    }

    /**
     * Each delivery runs onResult on a new thread, never on the main thread or the receiver's
     * thread, so UI work in a callback must be posted back.
     */
    public static void deliverResultAsync(final ResultCallback result, final Bundle extras) {
      Thread thread = new Thread(new Runnable()
      {
        public void run() {
          result.onResult(extras);
        }
      });
      thread.start();
    }

    public static void completeAsync(final ResultCallback result) {
      Thread thread = new Thread(new Runnable()
      {
        public void run() {
          result.completeEmpty();
        }
      });
      thread.start();
    }
  }

  public static void unregisterQuietly(Context context, BroadcastReceiver receiver) {
    unregisterReceiver(context, receiver);
  }

  /**
   * Exceptions such as unregistering a receiver that is no longer registered are swallowed, so the
   * reply, timeout and cleanup paths can each call this without failing.
   */
  public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
    try {
      context.unregisterReceiver(receiver);
    } catch (Exception ignore) {
      //
    }
  }

  /**
   * Asynchronous request. A null callback sends nothing, and a null context completes the callback
   * empty. A receiver-supplied context is swapped for the application context because Android
   * forbids registering receivers from it. The "DB_" plus UUID action keeps each reply tied to its
   * own request.
   */
  public static void sendRequestWithTimeout(Context context, final String extra, Bundle extras,
      final ResultCallback result, int timeoutMs) {
    Context mContext = context;
    if (result == null) {
      return;
    }
    if (mContext == null) {
      ResultCallback.completeAsync(result);
      return;
    }

    if (AppUtils.isReceiverContext(context)) {
      mContext = context.getApplicationContext();
    }

    final Context appContext = mContext;
    final String action = "DB_" + UUID.randomUUID().toString();

    IntentFilter filter = new IntentFilter();
    filter.addAction(action);
    // A one-slot array lets the runnables and the receiver itself refer to the receiver assigned
    // further down.
    final BroadcastReceiver[] receivers = new BroadcastReceiver[1];
    final Handler handler = new Handler(appContext.getMainLooper());
    // Cleanup unregister at max(10000, timeoutMs + 2000). For example, 300000 ms gives 302000 ms,
    // and 0 gives 10000 ms with no timeout callback. A negative timeout schedules neither, so the
    // receiver stays until a reply comes.
    if (timeoutMs >= 0) {
      handler.postDelayed(new Runnable() {
        public void run() {
          unregisterQuietly(appContext, receivers[0]);
        }
      }, Math.max(10000, timeoutMs + 2000));
    }
    if (timeoutMs > 0) {

      // The timeout and the reply both run on the main thread: the receiver has a null scheduler
      // and the handler uses the main looper. Whichever runs first clears the handler's pending
      // runnables and unregisters, so the callback gets either the reply or one empty completion.
      handler.postDelayed(new Runnable() {
        public void run() {
          handler.removeCallbacksAndMessages(null);
          unregisterQuietly(appContext, receivers[0]);
          ResultCallback.completeAsync(result);
        }
      }, timeoutMs);
    }
    receivers[0] = new BroadcastReceiver() {
      public void onReceive(Context mContext, Intent intent) {
        if(AppUtils.isForeignIntent(intent)){return;}
        ResultCallback
            .deliverResultAsync(result, intent.getBundleExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544"));

        handler.removeCallbacksAndMessages(null);
        unregisterQuietly(mContext, receivers[0]);
      }
    };
    // Registered before the request is broadcast so the reply cannot arrive first. The broadcast
    // permission limits who can deliver a reply.
    appContext.registerReceiver(receivers[0], filter, AppConstants.broadcastPermission, null);
    Intent intent = AppUtils.newActionIntent("fd6db777-2167-4d07-b4b8-8ee5a209e803");
    intent.putExtra("f2a4e808-c6d3-479d-abf7-273db1899b5b", extra);
    intent.putExtra("485590f4-5ec0-43e2-bb66-ed3ccb00a971", extras);
    intent.putExtra("8e73ec14-53b0-48ad-8243-5a672a51d269", action);
    AppUtils.sendAppBroadcast(appContext,intent);
  }

  public static void sendRequest(Context context, String extra, Bundle extras,
      ResultCallback result) {
    // Default timeout of 5 minutes, 300000 ms, with cleanup at 302000 ms.
    sendRequestWithTimeout(context, extra, extras, result, 5 * 60 * 1000);
  }

  public static Bundle callSyncWithRetry(Context context, String extra, Bundle extras) {
    if(context == null)return null;
    if (AppUtils.isReceiverContext(context)) {
      context = context.getApplicationContext();
    }
    // Only logs. callSync's reply receiver runs on the main thread, so a call from there blocks
    // until the 10 s wait ends and returns null.
    if (app.util.AppUtils.isOnMainThread()) {
      AppUtils.logInfo(context,TAG,"ERROR getContentResolverCallSync main thread " + extra+" - "+AppUtils.getCallerStackTrace());
    }
    // Retries once after 400 ms, and only when callSync throws; a null result from a timed-out
    // wait is not retried.
    try{
      return callSync(context,extra, extras);
    } catch (Exception e){
      try{
        Thread.sleep(400);
      } catch (InterruptedException e1){
        //
      }
      try{
        return callSync(context,extra, extras);
      } catch (Exception e1){
        e1.printStackTrace();
      }
    }
    return null;
  }

  /**
   * Blocking request. It registers a one-off receiver on "DBi_" plus UUID, broadcasts the command
   * and waits up to 10 s for the latch. It returns the reply Bundle, or null on timeout or if
   * registration fails.
   */
  public static Bundle callSync(final Context context, String extra, Bundle extras) {
    final String key = "DBi_" + UUID.randomUUID().toString();
    final Bundle[] result = new Bundle[1];
    final CountDownLatch latch = new CountDownLatch(1);
    final BroadcastReceiver[] receivers = new BroadcastReceiver[1];
    try {
      receivers[0] = new BroadcastReceiver() {
        public void onReceive(Context mContext, Intent intent) {
          if(intent == null){return;}
          // Checks the action as well as the sender before accepting, then unregisters and
          // releases the waiting thread.
          if(key.equals(intent.getAction()) && !AppUtils.isForeignIntent(intent)) {
            result[0] = intent.getBundleExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544");
            unregisterQuietly(context, receivers[0]);
            try {
              latch.countDown();
            } catch (Throwable e){
              e.printStackTrace();
            }
          }
        }
      };
      IntentFilter filter = new IntentFilter();
      filter.addAction(key);
      context.registerReceiver(receivers[0], filter, AppConstants.broadcastPermission, null);
    } catch (Exception e){
      e.printStackTrace();
      return result[0];
    }
    // Trigger call.
    Intent intent = AppUtils.newActionIntent("fd6db777-2167-4d07-b4b8-8ee5a209e803");
    intent.putExtra("f2a4e808-c6d3-479d-abf7-273db1899b5b", extra);
    intent.putExtra("485590f4-5ec0-43e2-bb66-ed3ccb00a971", extras);
    intent.putExtra("8e73ec14-53b0-48ad-8243-5a672a51d269", key);
    AppUtils.sendAppBroadcast(context,intent);
    // Fallback unregister at 20 s, after the 10 s wait. A reply that arrives in between is
    // received and unregisters the receiver, but its Bundle is no longer returned.
    new Handler(context.getMainLooper()).postDelayed(new Runnable() {
      public void run() {
        unregisterQuietly(context, receivers[0]);
      }
    }, 20000);
    try {
      // Wait for receipt of broadcast.
      latch.await(10, TimeUnit.SECONDS);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    return result[0];
  }
}
