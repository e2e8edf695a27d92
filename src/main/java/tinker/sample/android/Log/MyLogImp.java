/*
 * Sends Tinker log calls to three places: Android logcat, MainActivity.addDebugLog, and a per-day
 * text file appended under a fixed sdcard directory. The four level methods drop a call unless the
 * shared static level is at or below their own constant, format the message, then log it to all
 * three. The level is static state set through setLevel, so one call changes filtering for every
 * instance.
 */
package tinker.sample.android.Log;

import android.util.Log;

import com.tencent.tinker.lib.util.TinkerLog;

import demo.MainActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyLogImp implements TinkerLog.TinkerLogImp {
    public static final int LEVEL_VERBOSE = 0;

    public static final int LEVEL_DEBUG = 1;

    public static final int LEVEL_INFO = 2;

    public static final int LEVEL_WARNING = 3;

    public static final int LEVEL_ERROR = 4;

    public static final int LEVEL_NONE = 5;

    private static final String TAG = "Tinker.MyLogImp";
    /**
     * Messages pass when this value is less than or equal to the method's constant. With
     * LEVEL_INFO (2), d (1) is dropped while i (2), w (3) and e (4) pass, and LEVEL_NONE (5)
     * silences all four.
     */
    private static int level = LEVEL_VERBOSE;

    private static Boolean MYLOG_SWITCH = true; // 日志文件总开关

    private static Boolean MYLOG_WRITE_TO_FILE = true;// 日志写入文件开关

    private static char MYLOG_TYPE = 'v';// 日志类型

    private static String MYLOG_PATH_SDCARD_DIR = "/sdcard/pelletia.log";// 日志文件在sdcard中的路径

    private static int SDCARD_LOG_FILE_SAVE_DAYS = 0;// sd卡中日志文件的最多保存天数

    private static String MYLOGFILEName = "Log.txt";// 本类输出的日志文件名称

    private static SimpleDateFormat myLogSdf = new SimpleDateFormat(
            "HH:mm:ss");// 日志的输出格式

    private static SimpleDateFormat logFileDateFormat = new SimpleDateFormat(
            "yyyy-MM-dd");// 日志文件名的日期格式

    public static int getLogLevel() {
        return level;
    }

    /**
     * The new level is announced with Log.w directly, so the announcement appears whatever the new
     * level is.
     */
    public static void setLevel(int target_level) {
        level = target_level;
        Log.w(TAG, "new log level: " + level);
    }


    public static void writeLogToFile(String msg) {// 新建或打开日志文件
        Date nowtime = new Date();
        String day = logFileDateFormat.format(nowtime);
        // The path is used as a directory, not a file, and the result of mkdirs is not checked.
        File dir = new File(MYLOG_PATH_SDCARD_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // There is one file per calendar day, named by the yyyy-MM-dd date followed by Log.txt, so
        // entries after midnight go to a new file.
        File file = new File(dir.toString(), (day + MYLOGFILEName));

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
            }
        }
        // Try-with-resources closes the BufferedWriter, which flushes the line. An IOException is
        // only printed, so a failed write never throws to the caller.
        try (FileWriter filerWriter = new FileWriter(file, true);// 后面这个参数代表是不是要接上文件中原来的数据，不进行覆盖
             BufferedWriter bufWriter = new BufferedWriter(filerWriter)) {
            // The HH:mm:ss time comes from the same Date that chose the file, so a line's time
            // always matches its file's day.
            bufWriter.write(myLogSdf.format(nowtime) + " " + msg);
            bufWriter.newLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void d(String tag, String msg, Object... args) {
        if (level <= LEVEL_DEBUG) {
            if (args != null) {
                msg = String.format(msg, args);
            }
            // Logcat gets the bare message, while the in-app log and the file get a copy prefixed
            // with a fixed-width level label and the tag, such as [DEBUG  ]tag-text.
            Log.d(tag, msg);
            msg="[DEBUG  ]"+tag+"-"+msg;
            MainActivity.addDebugLog(msg);
            writeLogToFile(msg);
        }
    }

    @Override
    public void e(String tag, String msg, Object... args) {
        if (level <= LEVEL_ERROR) {
            if (args != null) {
                msg = String.format(msg, args);
            }
            Log.e(tag, msg);
            msg="[ERROR  ]"+tag+"-"+msg;
            MainActivity.addDebugLog(msg);
            writeLogToFile(msg);
        }
    }

    @Override
    public void i(String tag, String msg, Object... args) {
        if (level <= LEVEL_INFO) {
            if (args != null) {
                msg = String.format(msg, args);
            }
            Log.i(tag, msg);
            msg="[INFO   ]"+tag+"-"+msg;
            MainActivity.addDebugLog(msg);
            writeLogToFile(msg);
        }
    }

    @Override
    public void printErrStackTrace(String tag, Throwable tr, String format, Object... args) {
        // Unlike the four level methods, this one never checks level, so stack traces are recorded
        // even at LEVEL_NONE.
        if (args != null) {
            format = String.format(format, args);
        }
        if (format == null) {
            format = "";
        }

        // Two spaces separate the formatted text from the full trace returned by
        // Log.getStackTraceString.
        String msg = format + "  " + Log.getStackTraceString(tr);
        Log.e(tag, msg);
        msg="[ErrStack]"+tag+"-"+msg;
        MainActivity.addDebugLog(msg);
        writeLogToFile(msg);
    }

    @Override
    public void v(String tag, String msg, Object... args) {
        if (level <= LEVEL_VERBOSE) {
            if (args != null) {
                msg = String.format(msg, args);
            }
            Log.v(tag, msg);
            msg="[VERBOSE]"+tag+"-"+msg;
            MainActivity.addDebugLog(msg);
            writeLogToFile(msg);
        }
    }

    @Override
    public void w(String tag, String msg, Object... args) {
        if (level <= LEVEL_WARNING) {
            if (args != null) {
                msg = String.format(msg, args);
            }
            Log.w(tag, msg);
            msg="[WARNING]"+tag+"-"+msg;
            MainActivity.addDebugLog(msg);
            writeLogToFile(msg);
        }
    }
}
