package com.zenrovel.csapp.base.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

/**
 * Static helpers for device state, system intents, ID generation and a single shared wake lock.
 */
public class CmmAndUtil {

    /**
     * 출력채팅배열 key값 생성용 counter
     */
    private static int iCount = new Random().nextInt();

    /**
     * WakeLock 객체 선언
     */
    private static PowerManager.WakeLock mWakeLock = null;

    /**
     * 명 칭 : ipAddressFormat <p>
     * 기 능 : IP 할당값(Wifi, 3G) Convert<p>
     *
     * @param ip ipAddress
     * @return 변환된 String values
     */
    public static String ipAddressFormat(int ip) {
        return Formatter.formatIpAddress(ip);
    }

    /**
     * 명 칭 : getCount <p>
     * 기 능 : 현재 카운트 값을 리턴 <p>
     *
     * @return count 값
     */
    private static synchronized int getCount() {
        // The counter starts at a random int, so the first call almost always resets it to 1000.
        // After that it counts 1000, 1001 … 9999, then 10000 resets it to 1000. A wrap from
        // Integer.MAX_VALUE to a negative value also resets it. The result is always four digits.
        iCount++;

        // 숫자형 4자리가 넘으면 다시 count를 초기화 시킴
        if (iCount >= 10000 || iCount < 1000) {
            iCount = 1000;
        }

        return iCount;
    }

    /**
     * 명 칭 : idMake<p>
     * 기 능 : ID 생성<p>
     *
     * @param prefix 접두 값
     * @return UUID 값
     */
    public static String idMake(String prefix) {
        String makeId = "";

        try {
            // Layout: prefix + 17-digit timestamp + 4-digit counter + the processed UUID text. For
            // example, prefix "M" gives "M" + "20240101123000123"-style digits + "1000" + the UUID
            // part.
            int idCount = getCount();

            // A fixed locale keeps the timestamp independent of the device's default locale.
            SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmssSSS", new Locale("de", "DE"));
            String timeString = sf.format(new Date());
            String uuid = CmmStringUtil.replaceString(UUID.randomUUID().toString().toUpperCase(), "-", "");
            makeId = prefix + timeString + idCount + uuid;
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the id is just the prefix, so idMake() then returns "".
            makeId = prefix;
        }

        return makeId;
    }

    /**
     * 명 칭 : idMake<p>
     * 기 능 : UUID 생성<p>
     *
     * @return UUID 값
     */
    public static String idMake() {
        return idMake("");
    }

    /**
     * 명   칭   : doGetDeviceTelno - 해당 Device 전화번호 조회<p>
     * 기   능   : Device 전화번호 조회<p>
     */
    public static String doGetDeviceTelno(Context context) {
        String tel;

        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A null number, when the device does not report one, is returned as "".
        tel = manager.getLine1Number();

        if (tel == null) return "";

        // 010.1234-5678 -> 01012345678로 변환
        tel = tel.replaceAll("\\.", "").replaceAll("/", "").replaceAll("-", "");

        // + 82으로 시작하는 전화번호의 경우 국가번호 제거
        if (tel.startsWith("+82")) {
            // Only the leading "+82" becomes "0". For example, "+821012345678" becomes
            // "01012345678".
            tel = tel.replaceFirst("\\+82", "0");
        }

        return tel;
    }

    /**
     * <pre>
     * 명   칭 : doActionCall
     * 기   능 : Tel No를 이용해서 Dialing View 화면을 표시한다.
     * </pre>
     *
     * @param activity Activity
     * @param telno    번호 ( String or Integer 가능 )
     */
    public static void doActionCallByTelNo(Activity activity, CharSequence telno) {
        try {
            // Any CharSequence is accepted because it is concatenated as text. A failure to start
            // the activity is only printed.
            Uri uri = Uri.parse("tel:" + telno);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * <pre>
     * 명   칭 : doActionAddContact
     * 기   능 : 연락처 추가 화면을 표시한다.
     * </pre>
     *
     * @param activity Activity
     * @param number   input phone no
     */
    public static void doActionAddContact(Activity activity, String number) {
        try {
            Intent contactIntent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
            Bundle bundle = new Bundle();
            bundle.putString(ContactsContract.Intents.Insert.PHONE, number);
            contactIntent.putExtras(bundle);
            activity.startActivity(contactIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * <pre>
     * 명   칭 : doActionSendSMS
     * 기   능 : SMS 전송 화면을 표시한다.
     * </pre>
     *
     * @param activity
     * @param mdn
     */
    public static void doActionSendSMS(Activity activity, CharSequence mdn) {
        try {
            Uri uri = Uri.parse("smsto:" + mdn);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            activity.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * <pre>
     * 명   칭 : doActionSendMail
     * 기   능 : Email 전송 화면을 표시한다.
     * </pre>
     *
     * @param activity
     * @param mail
     */
    public static void doActionSendMail(Activity activity, CharSequence mail) {
        // This method and doActionUrl have no try. An ActivityNotFoundException reaches the
        // caller.
        Uri uri = Uri.parse("mailto:" + mail);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        activity.startActivity(intent);
    }

    /**
     * <pre>
     * 명   칭 : doActionUrl
     * 기   능 : 맵핑된 URL을 표시한다.
     * </pre>
     *
     * @param activity
     * @param url
     */
    public static void doActionUrl(Activity activity, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

    /**
     * getApplicationForground <br>
     * <br>
     * 해당 프로세스가 foreground 상태인지 확인 <br>
     *
     * @param packageName
     * @return
     */
    public static boolean getApplicationForground(Context context, String packageName) {
        final ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean isRunApplication = false;

        // A process matches only if it is foreground and its process name equals packageName
        // exactly.
        for (ActivityManager.RunningAppProcessInfo info : mActivityManager.getRunningAppProcesses()) {
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (info.processName.equals(packageName)) {
                    isRunApplication = true;
                    break;
                }
            }
        }

        return isRunApplication;
    }

    /**
     * 명    칭 : doVibrator<p>
     * 기    능 : 진동 실행
     */
    public static void doVibrator(Context context) {
        Vibrator vibeX = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates once for 500 ms.
        vibeX.vibrate(500);
    }

    /**
     * SD Card 마운트 여부 체크
     *
     * @return
     */
    public static boolean isSDCardMount() {
        String sdStatus = Environment.getExternalStorageState();
        return sdStatus.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 명 칭 : getWifiIsUseing <p>
     * 기 능 : Wifi 사용유무 체크용<p>
     *
     * @return boolean (true : 사용중, false : 사용안함)
     */
    public static boolean getWifiIsUseing(Context context) {
        ConnectivityManager conManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        return conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
    }

    /**
     * 다운로드 폴더 디렉토리 리턴
     */
    public static String getDefaultDownDir() {
        // The returned path ends with a separator. The directory is not created here.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator
                + "kneapp" + File.separator;
    }

    /**
     * 현재 설치된 버전명 조회
     *
     * @param context 현재의 context
     * @return 버전명
     */
    public static String getPackageVersionName(Context context) {
        String version = "";
        try {
            // Returns "" if the package info cannot be found.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    /**
     * Check if screen was turned on or off
     */
    public static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isScreenOn();
    }

    /**
     * Check if screen is locked
     */
    public static boolean isScreenLock(Context context) {

        boolean locked = false;

        KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (myKM.inKeyguardRestrictedInputMode()) {
            locked = true;
        } else {
            locked = false;
        }
        return locked;
    }

    /**
     * This code snippet will determine whether or not the current Android platform is an emulator or a real device.
     */
    public static boolean isAndroidEmulator() {
        // Matches product names equal to "sdk" or containing "_sdk" or "sdk_", such as
        // "sdk_gphone_x86".
        String product = Build.PRODUCT;
        if (product != null)
			return (product.equals("sdk") || product.contains("_sdk") || product.contains("sdk_"))? true: false;

		return false;
    }

    /**
     * [기    능] 해당 화면 WakeLock 설정 <br>
     *
     * @param ctx 해당 코드가 사용되는 context
     */
    public static void wakeLock(final Context ctx) {
        // Only one wake lock is held for the whole process. A second call while it is held does
        // nothing until releaseWakeLock runs.
        if (mWakeLock != null) {
            return;
        }

        PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        // Keeps the screen bright, turns it on when acquired, and keeps it on briefly after
        // release.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "AlarmWakeLock");
        // Acquired with no timeout, so it stays held until releaseWakeLock.
        mWakeLock.acquire();
    }

    /**
     * [기    능] 해당 화면 WakeLock 해제 <br>
     */
    public static void releaseWakeLock() {
        if(mWakeLock != null){
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    /**
     * dp값을 px값으로 변환
     * @return 기본 이미지 사이즈 px
     */
    public static int dipToPixcel(Context context, int dip) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The cast truncates. For example, 10 dp at density 1.5 gives 15 px, and 3 dp at density
        // 1.33 gives 3 px, not 4.
        return (int) (dip * metrics.density);
    }

}
