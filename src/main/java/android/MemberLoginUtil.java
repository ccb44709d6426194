/*
 * Stores two identifier strings in a folder named after the given package on external storage, one
 * as gameinfo.properties and one as adid.info, and reads them back. Each persist method creates
 * the folder, then writes only when the file is missing or its text differs from the new value,
 * and it calls the matching restore method to compare. The restore and persist methods do nothing,
 * or return an empty string, when the boolean flag is true or external storage is not mounted.
 * Failures are logged and swallowed, so callers get an empty string rather than an exception.
 */
package android;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class MemberLoginUtil {

    private static final String FILE_CACHE_UUID_NAME = "/gameinfo.properties";
    private static final String TAG = "IGGIdsManager";
    private static final String FILE_CACHE_ADID_NAME = "/adid.info";

    
    /**
     * True only when the state is exactly MEDIA_MOUNTED; a read-only mount reports a different
     * state and gives false.
     */
    public static boolean isExternalStorageUse(){
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
    
    /**
     * Returns the whole file as one string, decoded with the platform default charset to match
     * write. The buffer is sized from available() before a single read. Returns an empty string
     * when flag is true, storage is not mounted, the file does not exist or reading throws.
     */
    public static String restoreUUID(Context cxt, String PackageName, boolean flag) {
        String id = "";
        if(!flag){
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File uuidPersistenceFile = persistUUIDFile(cxt,PackageName);
                if(!uuidPersistenceFile.exists()) {
                    return id;
                }
                try (FileInputStream fis = new FileInputStream(uuidPersistenceFile)) {
                    byte[] readBytes = new byte[fis.available()];
                    fis.read(readBytes);
                    id= new String(readBytes);
                } catch (Exception e) {
                    Log.e(TAG, "restore uuid fail!");
                    e.printStackTrace();
                }
            }
        }
        return id;
    }

    /**
     * Skips a null or empty uuid, since TextUtils.isEmpty covers both. Example: a file holding abc
     * and a uuid of abc compare equal, so nothing is written; a uuid of abd rewrites the file.
     */
    public static void persistUUID(Context cxt, String uuid, String PackageName, boolean flag) {
        if(!flag){
            if(!TextUtils.isEmpty(uuid)){
                if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                    File sdCard = Environment.getExternalStorageDirectory();
                    String path = sdCard.getPath() + "/" + PackageName;
                    File dir = new File(path);
                    if(!dir.exists()){
                        // mkdir creates only this one level under the storage root and its result
                        // is not checked, so a failed create shows up later as a logged write
                        // failure.
                        dir.mkdir();
                    }

                    File sdFile = persistUUIDFile(cxt, PackageName);
                    if(!sdFile.exists()){
                        write(sdFile, uuid);
                    }else{
                        // Passing the same flag, which is false on this path, makes restoreUUID
                        // actually read the file instead of returning an empty string.
                        String temp = restoreUUID(cxt, PackageName, flag);
                        if(!TextUtils.equals(temp, uuid)){
                            write(sdFile, uuid);
                        }
                    }
                }
            }
        }
    }

    private static File persistUUIDFile(Context cxt,String PackageName) {
        // The name constant already starts with a slash, so the joined string has two slashes in a
        // row, which java.io.File collapses when it normalizes the path.
        return new File(Environment.getExternalStorageDirectory() + "/" + PackageName + "/" + FILE_CACHE_UUID_NAME);
    }
    
    /**
     * Same steps as restoreUUID, applied to adid.info and with its own log message.
     */
    public static String restoreADID(Context cxt, String PackageName, boolean flag) {
        String id = "";
        if(!flag){
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File adidPersistenceFile = persistADIDFile(cxt,PackageName);
                if(!adidPersistenceFile.exists()) {
                    return id;
                }
                try (FileInputStream fis = new FileInputStream(adidPersistenceFile)) {
                    byte[] readBytes = new byte[fis.available()];
                    fis.read(readBytes);
                    id= new String(readBytes);
                } catch (Exception e) {
                    Log.e(TAG, "restore adid fail!");
                    e.printStackTrace();
                }
            }
        }
        return id;
    }

    /**
     * Mirrors persistUUID step for step, but targets adid.info and compares through restoreADID.
     */
    public static void persistADID(Context cxt, String ADID, String PackageName, boolean flag) {
        if(!flag){
            if(!TextUtils.isEmpty(ADID)){
                if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                    File sdCard = Environment.getExternalStorageDirectory();
                    String path = sdCard.getPath() + "/" + PackageName;
                    File dir = new File(path);
                    if(!dir.exists()){
                        dir.mkdir();
                    }

                    File sdFile = persistADIDFile(cxt, PackageName);
                    if(!sdFile.exists()){
                        write(sdFile, ADID);
                    }else{
                        String temp = restoreADID(cxt, PackageName, flag);
                        if(!TextUtils.equals(temp, ADID)){
                            write(sdFile, ADID);
                        }
                    }
                }
            }
        }
    }
    
    private static void write(File file, String id) {
        // FileOutputStream without append truncates, so the file holds only the new id, encoded in
        // the default charset that the restore methods expect. Any exception is printed and
        // logged, and the caller is not told.
        try (FileOutputStream fos=new FileOutputStream(file)) {
            fos.write(id.getBytes());
            System.out.println("save id success");
        }catch (Exception e){
            e.printStackTrace();
            Log.e(TAG, "save id failed");
        }
    }
    
    private static File persistADIDFile(Context cxt,String PackageName) {
        return new File(Environment.getExternalStorageDirectory() + "/" + PackageName + "/" + FILE_CACHE_ADID_NAME);
    }

}
