/*
 * Process-wide singleton that holds the screen width and height and wraps reads and writes of the
 * "setting" and "time" preferences: first-run flags, the learned count and the last stored
 * timestamp. The timestamp drives the cooldown, hours-left and same-day checks. It also builds
 * index permutations for tile rows, reads the debuggable flag, and compares the SHA-1 fingerprint
 * of the app's signing certificate with a fixed value.
 */
package com.lorvilin.wordsforkids;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.format.Time;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

public class SettingsManager {
    /**
     * Read by WordBoardView to size tiles; both stay 0 until something assigns them.
     */
    public int width;
    public int height;

    private static volatile SettingsManager instance = null;

    private SettingsManager() {
        // needed to make the class singleton
    }

    /**
     * Double-checked locking; the volatile field makes the finished instance visible to other
     * threads.
     */
    public static SettingsManager getInstance() {
        if (instance == null) {
            synchronized (SettingsManager.class) {
                if (instance == null) {
                    instance = new SettingsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Integer.toHexString sign-extends negative bytes, so (byte)0xAB gives "ffffffab" and only the
     * last two characters are kept; one-digit results are zero-padded, so 10 gives "0A". The
     * output is uppercase pairs joined by colons.
     */
    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);

        for(int i = 0; i < bytes.length; i++) {
            String s = Integer.toHexString(bytes[i]);

            int length = s.length();
            if(length == 1) s = "0" + s;
            if(length > 2) s = s.substring(length - 2, length);

            sb.append(s.toUpperCase());

            if(i < (bytes.length - 1)) sb.append(':');
        }
        return sb.toString();
    }

    /**
     * Reads the first signing certificate, parses it as X.509, hashes it with SHA-1 and formats
     * the digest with toHexString; caught exceptions are printed.
     */
    private String getSignatureHash(Context context)
    {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        byte[] signature = packageInfo.signatures[0].toByteArray();
        ByteArrayInputStream bais = new ByteArrayInputStream(signature);

        CertificateFactory certificateFactory = null;
        try {
            certificateFactory = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        X509Certificate x509Cert = null;
        try {
            x509Cert = (X509Certificate) certificateFactory.generateCertificate(bais);
        } catch (CertificateException e) {
            e.printStackTrace();
        }

        MessageDigest messageDigest;
        String signatureHash = null;
        try {
            messageDigest = MessageDigest.getInstance("SHA1");
            // The digest covers the whole encoded certificate.
            byte[] publicKey = messageDigest.digest(x509Cert.getEncoded());
            signatureHash = toHexString(publicKey);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }
        return signatureHash;
    }

    public void saveLearnedNumber(Context ctx, int learned_number) {
        SharedPreferences settings = ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("learned_number", learned_number);
        editor.commit();
    }

    public boolean isFirstWordLearned(Context context) {
        SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        return (settings.getBoolean("FirstWordLearned", false));
    }

    /**
     * Without shuffling this returns the identity order. Otherwise each attempt builds a
     * permutation by picking a random remaining index and removing it, and an attempt is returned
     * as soon as any position differs from its own index. At most N attempts are made, so N=3
     * rejects {0,1,2}; N=1 returns {0} and N=0 returns an empty array.
     */
    public int[] shuffledIndices(int N, boolean shuffled) {
        int result[] = new int[N];
        if (!shuffled) {
            for (int i=0; i < N; i++) result[i] = i;
            return result;
        }

        for (int k=0; k<N; k++) {
            List<Integer> l = new ArrayList<>(N);
            for (int i = 0; i < N; i++) l.add(i);
            int n = N;
            for (int i = 0; i < N; i++) {
                int r = (int) (Math.random() * n);
                result[i] = l.get(r);
                l.remove(r);
                n = n - 1;
            }
            for (int i=0; i<N; i++)
                if (i != result[i]) return result;
        }
        return result;
    }

    public void markFirstWordLearned(Context context) {
        SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("FirstWordLearned", true);
        editor.commit();
    }

    public boolean isFirstPlayed(Context context) {
        SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        return settings.getBoolean("FirstPlayed", false);
    }

    public void markFirstPlayed(Context context) {
        SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("FirstPlayed", true);
        editor.commit();
    }

    public long getLastTimestamp(Context context) {
        SharedPreferences settings = context.getSharedPreferences("time", Context.MODE_PRIVATE);
        // Defaults to 1 when nothing is stored, so a fresh install counts as far past any
        // cooldown.
        return settings.getLong("last", 1);
    }

   public boolean isDebuggable(Context ctx) {
        boolean debuggable = false;

        try {
            ApplicationInfo appinfo = ctx.getApplicationInfo();
            debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
        }
        return debuggable;
    }

    /**
     * The cooldown is a day, or 20 minutes in debuggable builds, but only two thirds must pass: 16
     * hours, or 13 minutes 20 seconds.
     */
    public boolean isCooldownOver(Context context) {
        int cooldown = 1000*60*60*24;
        if (isDebuggable(context)) cooldown = 1000*60*20;
        Time now = new Time();
        now.setToNow();
        long v = 2*cooldown/3;
        return now.normalize(true) - getLastTimestamp(context) > v;
    }

    /**
     * Hours left in a 16-hour window, with elapsed hours truncated; after 5.5 hours this gives 11,
     * and it drops below zero after 16 hours.
     */
    public int getHoursLeft(Context context) {
        Time now = new Time();
        now.setToNow();
        long timestamp = getLastTimestamp(context);
        return 16-(int)((now.toMillis(false) - timestamp)/(1000*60*60));
    }

    /**
     * Only the day of the year is compared, so the same date in another year also counts as the
     * same day.
     */
    public boolean isSameDay(Context context) {
        Time now = new Time();
        now.setToNow();
        long timestamp = getLastTimestamp(context);
        Time date = new Time();
        date.set(timestamp);
        return date.yearDay == now.yearDay;
    }

    public int getLearnedNumber(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        return settings.getInt("learned_number", 0);
    }

    /**
     * True when the fingerprint differs from the embedded value, ignoring case.
     */
    public boolean isSignatureMismatch(Context ctx) {
        String signature = getSignatureHash(ctx);
        return !signature.equalsIgnoreCase("3C:5E:7E:DD:3C:CE:C6:D7:7C:25:CE:C9:A8:40:F3:65:6A:40:51:E4");
    }
}
