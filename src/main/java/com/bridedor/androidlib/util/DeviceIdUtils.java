package com.bridedor.androidlib.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.RandomAccessFile;
import java.util.UUID;

public class DeviceIdUtils {

    private static String installationId = null;

    /**
     * Synchronized so two first calls cannot both create the file. After a success the id is kept
     * in a static field and not looked up again.
     */
    public synchronized static String getInstallationId(Context context) {
        if (installationId == null) {
            // Prefer the wlan MAC address; fall back to a random id stored on disk
            installationId = DeviceIdUtils.getWlanMacAddress();
            // A non-empty MAC address is used and the file is never touched. A null or empty
            // result falls through to the file.
            if(!TextUtils.isEmpty(installationId))
                return installationId;

            File installation = new File(context.getFilesDir(), "INSTALLATION");
            try {
                // The file is written once per install, so later runs read back the same UUID.
                if(!installation.exists()) {
                    writeInstallationFile(installation);
                }
                installationId = readInstallationFile(installation);
            } catch (Exception e) {
                // Any I/O failure reaches the caller as an unchecked exception.
                throw new RuntimeException(e);
            }
        }
        // Never returns null; the caller gets at least an empty string.
        return installationId == null ? "" : installationId;
    }

    /**
     * Read id from storage.
     *
     * @param installation storage file.
     * @return id string.
     * @throws IOException if reading fails.
     */
    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // Reads the whole file. The int cast is harmless here because a UUID string is 36
        // characters.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    /**
     * Writing unique id into storage({@code installation}).
     *
     * @param installation storage file.
     * @throws IOException if writing fails.
     */
    private static void writeInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        String id = UUID.randomUUID().toString();
        out.write(id.getBytes());
        out.close();
    }

    /**
     * Reads the MAC address of wlan0, or null if it cannot be read.
     **/
    public static String getWlanMacAddress() {
        String macSerial = null;
        String line;
        try {
            // Only the first line of the command's output is used, trimmed.
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            while ((line = input.readLine()) != null){
                if (line != null){
                    macSerial = line.trim();
                    break;
                }
            }
            input.close();
            pp.destroy();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Null when the command fails or prints nothing.
        return macSerial;
    }
}
