/*
 * Queues formatted log lines from any thread and appends them in the background to timestamp-named
 * files in one directory, while also echoing each message to the shared TaggedLogger. The level
 * methods call writeLog, which builds a stamped line and offers it to a bounded queue. After
 * flushCount lines, or 30 minutes since the last write, it submits this object to a single-thread
 * executor. run drains the queue, and writeToFile checks free space, rolls to a new file when the
 * current one is too old, missing or full, then streams the UTF-8 bytes through a reused
 * ByteBuffer. initFileDir runs in the constructor and may resume the newest unexpired file.
 */
package com.sf.filelog;

import android.text.TextUtils;

import com.sf.log.filelog.util.IoUtils;
import com.sf.log.filelog.util.StorageChecker;
import com.sf.network.http.util.HttpUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * auto roll by hour file log
 * 	支持多线程并发写文件日志，异步写入
 */
public class FileLog implements Runnable {

    //constants
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    /**
     * Every file line starts with a timestamp in this pattern, and parseLineTime reads back
     * exactly its 18 characters from the start of a queued line, so the pattern and the line
     * layout in writeLog must change together.
     */
    private static final String LOG_FORMAT = "MM-dd HH:mm:ss_SSS";
    public String tag = "FileLog";

    /**
     * One worker thread, so batches are written one after another and never touch the shared
     * buffer or currentFile at the same time.
     */
    private ExecutorService executor;


    //roll log per hour;
    private long lastRollHour = -1;
    /**
     * file max live time
     */
    private int maxFileAgeMillis = 1 * 60 * 60 * 1000;

    //空间检查时间频率
    private long spaceCheckIntervalMillis = 5 * 60 * 1000;

    //last space check time
    private long lastSpaceCheckTime;

    //记录上次写文件的时间， 超过规定间隔时间，则强制写文件
    private long lastTickTime;


    //config
    private boolean fileEnabled = true;
    private boolean logcatEnabled = true;
    private int bufferSize = 2048;
    private int maxFileSize = 1024 * 1024;
    private int keepDays = 7;

    /**
     * Fetched when the object is built, so FileLogFactory.init must already have set up the
     * factory instance.
     */
    private TaggedLogger logger = FileLogFactory.getLogger();

    //cache params
    private ByteBuffer buffer;//cache buffer
    private String logDir;
    private String logName;//日志名称
    private File currentFile;

    private int minLevel = 0;//实际输出的日志最小级别
    /**
     * Indexed directly by level, so only levels 0 to 4 are valid; any other level throws inside
     * writeLog's try and is reported there.
     */
    private boolean[] levelMuted = new boolean[5];//日志级别开关


    /**
     * Capacity 1000; offer returns false and the line is dropped when the queue is full.
     */
    private BlockingQueue<String> pendingLines;
    /**
     * Counts lines offered since the last scheduled flush, independent of the queue's real size,
     * and is reset to 0 when a flush is submitted.
     */
    private AtomicInteger pendingCount;
    private int flushCount = 20;//满20条写文件

    protected FileLog(String loggerKey, String dirPath, int maxFileSize, int keepDays) {
        // The queue and counter must exist before any level method can be called.
        pendingLines = new LinkedBlockingQueue<String>(1000);
        pendingCount = new AtomicInteger();
        this.logName = loggerKey;
        // Tag becomes "FileLog-<key>" for this logger's own diagnostics, while logName, the bare
        // key, labels the log lines.
        this.tag = tag + "-" + loggerKey;
        this.logDir = dirPath;
        this.maxFileSize = maxFileSize;
        this.keepDays = keepDays;
        // Allocated with the default 2048 bytes, because bufferSize is not changed before this
        // point.
        this.buffer = ByteBuffer.allocate(bufferSize);
        // Runs before the executor exists, which is fine because it only touches the file system
        // and fields.
        initFileDir();
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void run() {
        // Takes everything queued at this moment in one drainTo and writes it as one batch; lines
        // offered afterwards wait for the next flush.
        if (pendingLines.size() > 0) {
            try {
                ArrayList<String> csq = new ArrayList<String>(pendingLines.size());
                pendingLines.drainTo(csq);
                writeToFile(csq);
                csq.clear();
            } catch (Exception e) {
                // Exceptions are logged and swallowed so the executor's thread stays usable for
                // later batches.
                logger.logException(tag, "run", e);
            }
        }
    }

    private long parseLineTime(String timeStr) {
        // Example: a line starting "03-15 10:20:30_123" gives March 15 of the current year,
        // 10:20:30.123 local time; an unparseable prefix gives the current time instead.
        long timeMillis = -1L;
        try {
            final SimpleDateFormat sdf = new SimpleDateFormat(LOG_FORMAT);
            Calendar calendar = Calendar.getInstance();
            Date _d = sdf.parse(timeStr.substring(0, LOG_FORMAT.length()));
            int nowYear = calendar.get(Calendar.YEAR);
            calendar.setTime(_d);
            calendar.set(Calendar.YEAR, nowYear);//末尾日志的日期不带年份
            timeMillis = calendar.getTimeInMillis();
        } catch (ParseException e) {
            timeMillis = Calendar.getInstance().getTimeInMillis();
        }
        return timeMillis;
    }

    // level: 0/1/2/3/4 = v/d/i/w/e
    private void logToLogcat(int level, final String value) {
        // Uses logName as the logcat tag; a level outside 0 to 4 prints nothing.
        if (logcatEnabled) {
            switch (level) {
                case 0:
                    logger.verbose(logName, value);
                    break;
                case 1:
                    logger.debug(logName, value);
                    break;
                case 2:
                    logger.info(logName, value);
                    break;
                case 3:
                    logger.warn(logName, value);
                    break;
                case 4:
                    logger.error(logName, value);
                    break;
            }
        }
    }

    private String levelTag(int level) {
        // Maps 0 to 4 onto v/d/i/w/e and returns an empty string for any other level.
        String logLevel = "";
        switch (level) {
            case 0:
                logLevel = "v";
                break;
            case 1:
                logLevel = "d";
                break;
            case 2:
                logLevel = "i";
                break;
            case 3:
                logLevel = "w";
                break;
            case 4:
                logLevel = "e";
                break;
        }
        return logLevel;
    }

    private void writeToFile(final ArrayList<String> lines) {
        // Set even for an empty batch, which restarts writeLog's 30-minute forced-flush window.
        lastTickTime = System.currentTimeMillis();
        if (lines == null || lines.isEmpty()) {
            return;
        }

        // Runs before rolling, so cleanup of old files is scheduled before a new file is created.
        checkStorage();

        //取第一行数据的时间，决定是否roll文件
        long _firstLineTime = parseLineTime(lines.get(0));
        // The first line's time decides the roll for the whole batch, so a batch that spans a roll
        // boundary lands entirely in one file.
        rollFileIfNeeded(_firstLineTime);

        //write file
        if (currentFile != null && currentFile.exists()) {
            FileOutputStream fos = null;
            FileChannel channel = null;
            try {
                // Append mode, so a resumed file from initFileDir keeps its earlier content.
                fos = new FileOutputStream(currentFile, true);
                channel = fos.getChannel();

                int bufferMax = buffer.capacity();
                for (String line : lines) {
                    byte[] binaryContent = line.getBytes(Charset.forName("UTF-8"));
                    int offset = 0;
                    while (offset < binaryContent.length) {
                        // Lines longer than the buffer are copied in slices; example: a 5000-byte
                        // line with a 2048-byte buffer goes out as 2048, 2048 and 904 bytes.
                        int count = Math.min(binaryContent.length - offset, bufferMax);
                        buffer.clear();
                        buffer.put(binaryContent, offset, count);
                        buffer.flip();
                        // channel.write may take fewer bytes than remain, so it repeats until the
                        // slice is fully written.
                        while (buffer.hasRemaining()) {
                            channel.write(buffer);
                        }
                        offset += count;
                    }
                }
            } catch (Exception e) {
                logger.logException(tag, "日志写入文件错误", e);
                onWriteError(e);
            } finally {
                // Both handles are closed on every path, and the buffer is cleared so the next
                // batch starts from position 0.
                HttpUtils.closeQuietly(channel);
                HttpUtils.closeQuietly(fos);
                if (buffer != null) {
                    buffer.clear();
                }
            }

            //check file is full
            if (currentFile.length() >= maxFileSize) {
                // The size check runs after writing, so a file can exceed maxFileSize by up to one
                // batch; clearing currentFile forces rollFileIfNeeded to create a new file on the
                // next batch.
                logger.error(tag, "日志写满:" + currentFile.getName());
                currentFile = null;
            }
        } else {
            // In this branch the drained batch is not written anywhere.
            logger.error(tag, "日志的文件创建失败：" + (currentFile == null ? "currentFile=null" : currentFile.getAbsolutePath()));
        }
    }


    /**
     * 间隔roll一次日志（每间隔一定时间一个新文件）
     */
    private synchronized void rollFileIfNeeded(long _hourNow) {
        // With lastRollHour at its initial -1, the age test is true for any real time, so the
        // first batch always opens a file unless initFileDir resumed one; otherwise it rolls after
        // maxFileAgeMillis (one hour) or when the file is missing or full.
        if ((_hourNow - lastRollHour) >= maxFileAgeMillis || (currentFile == null) || (!currentFile.exists()) || currentFile.length() >= maxFileSize) {

            logger.warn(tag, "before-将要新建日志bufferedWriter, hourNow=" + IoUtils.formatTime("yyyy-MM-dd'_'HH-mm-ss'.log'", _hourNow) + "; lastHour=" + IoUtils.formatTime("yyyy-MM-dd'_'HH-mm-ss'.log'", lastRollHour));

            long fileTime = _hourNow;
            try {
                // new log file
                boolean isSuccess = false;
                // Names have one-second resolution; when the name is taken or creation fails, it
                // tries one second later, for example 10:00:00 then 10:00:01. lastRollHour takes
                // the chosen name's time, not the line time.
                while (!isSuccess) {
                    String logfile = IoUtils.formatTime("yyyy-MM-dd'_'HH-mm-ss'.log'", fileTime);

                    final File logParent = new File(logDir);
                    if (!logParent.exists()) {
                        logParent.mkdirs();
                    }
                    final File logFile = new File(logDir, logfile);

                    if (logFile.exists()) {
                        fileTime += 1000;
                    } else {
                        if (logFile.createNewFile()) {
                            isSuccess = true;
                            currentFile = logFile;
                            lastRollHour = fileTime;
                        } else {
                            fileTime += 1000;
                        }
                    }
                }
            } catch (Exception e) {
                // An exception here leaves currentFile unchanged, and writeToFile then reports
                // that the file could not be created.
                logger.logException(tag, "日志文件流的创建失败", e);
                onWriteError(e);
            }

            logger.warn(tag, "after-将要新建日志bufferedWriter, hourNow=" + IoUtils.formatTime("yyyy-MM-dd'_'HH-mm-ss'.log'", _hourNow) + "; lastHour=" + IoUtils.formatTime("yyyy-MM-dd'_'HH-mm-ss'.log'", lastRollHour));
        }
    }

    /**
     * 当无空间写日志时，删除所有日志文件
     */
    private void onWriteError(Exception e) {
        // Detects a full disk only by this message text; it then schedules a clear-all cleanup and
        // restarts the space-check interval.
        if (e.toString().contains("No space left on device")) {
            //clear all files
            ClearOlderFileRunner.start(new ClearOlderFileRunner(logDir, true, keepDays));
            lastSpaceCheckTime = System.currentTimeMillis();
        }
    }


    /**
     * 检查存储空间（低于512M清理所有日志文件)
     */
    private void checkStorage() {
        boolean clearAll = false;
        final long checkTime = System.currentTimeMillis();
        // Periodic cleanup runs at most once per spaceCheckIntervalMillis (5 minutes).
        final boolean checkTimeout = checkTime - lastSpaceCheckTime > spaceCheckIntervalMillis;
        try {
            // (1 << 30) >> 1 = 536870912 bytes, i.e. 512 MiB; below it every batch schedules a
            // clear-all cleanup regardless of the interval.
            if (new File(logDir).getFreeSpace() < ((1 << 30) >> 1)) {//less then 512mb
                clearAll = true;
            }
        } catch (Exception e) {
            // If free space cannot be read, no clear-all is forced and only the timer decides.
            clearAll = false;
        }

        if (checkTimeout || clearAll) {
            ClearOlderFileRunner.start(new ClearOlderFileRunner(logDir, clearAll, keepDays));
            lastSpaceCheckTime = checkTime;
        }
    }

    /**
     * 初始化 文件夹，清除过期日志，检查空间
     */
    private void initFileDir() {
        // Also serves as the start time for the duration logged at the end.
        lastTickTime = System.currentTimeMillis();

        try {
            // check dir
            final File pathFile = new File(logDir);
            if (!pathFile.exists()) {
                pathFile.mkdirs();
            } else {
                // A plain file at the directory path is deleted and replaced by a directory.
                if (pathFile.isFile()) {
                    pathFile.delete();
                    pathFile.mkdirs();
                } else {
                    // get all children
                    File[] files = pathFile.listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File file) {
                            return file.isFile();
                        }
                    });
                    if (null != files && files.length != 0) {
                        // sort by last modified, newest first
                        Arrays.sort(files, new Comparator<File>() {
                            @Override
                            public int compare(File file1, File file2) {
                                return compareFiles(file1, file2);
                            }

                            public int compareFiles(File file1, File file2) {
                                final long lastModified1 = file1.lastModified();
                                final long lastModified2 = file2.lastModified();
                                return lastModified1 > lastModified2 ? -1 : lastModified1 == lastModified2 ? 0 : 1;
                            }
                        });

                        final File firstFile = files[0];
                        // Files whose names are not log timestamps parse to -1 and therefore count
                        // as expired, so no file is resumed.
                        if (isExpired(firstFile)) {
                            //new file is time out.
                            currentFile = null;
                        } else {
                            //设置最后写入的文件时间
                            final long _fileTime = parseFileTime(firstFile);
                            // A positive name time is required, so only correctly named files
                            // become currentFile and set lastRollHour.
                            if (_fileTime > 0) {
                                lastRollHour = _fileTime;
                                currentFile = firstFile;
                                logger.debug(tag, "上次未写满文件：" + currentFile);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.logException(tag, "文件日志的初始化异常", e);
            currentFile = null;
        }
        logger.debug(tag, "文件日志initFileDir耗时：" + (System.currentTimeMillis() - lastTickTime));
        // Every start schedules a normal (not clear-all) cleanup of files older than keepDays and
        // restarts the space-check timer.
        ClearOlderFileRunner.start(new ClearOlderFileRunner(logDir, false, keepDays));
        lastSpaceCheckTime = System.currentTimeMillis();
    }

    /**
     * 判断文件是否已过期
     */
    private boolean isExpired(File file) {
        // Age comes from the timestamp in the file name, not from lastModified; example: a file
        // named 09:00:00 is fresh at 09:59 and expired at 10:01 with the one-hour limit.
        long fileTime = parseFileTime(file);
        Calendar calendar = Calendar.getInstance();
        long nowTime = calendar.getTimeInMillis();

        final long interval = (nowTime - fileTime);
        return interval > maxFileAgeMillis;
    }

    /**
     * 解析日志文件名的时间
     */
    protected static long parseFileTime(File file) {
        // Returns -1 when the name does not match the "yyyy-MM-dd_HH-mm-ss.log" pattern used by
        // rollFileIfNeeded.
        long fileTime = -1L;
        try {
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'_'HH-mm-ss'.log'");
            fileTime = sdf.parse(file.getName()).getTime();
        } catch (Exception e) {
            // not a log file name: keep -1
        }
        return fileTime;
    }

    /**
     * 动态更新开关
     */
    public void setFileEnabled(boolean fileEnabled) {
        // Checked on each writeLog call; lines already queued are still written.
        this.fileEnabled = fileEnabled;
    }


    public void verbose(String format, Object... args) {
        // Each level method passes no throwable and depth 0; the level number selects the mute
        // flag, logcat method and letter tag.
        writeLog(null, 0, 0, format, args);
    }


    public void debug(String format, Object... args) {
        writeLog(null, 1, 0, format, args);
    }


    public void info(String format, Object... args) {
        writeLog(null, 2, 0, format, args);
    }


    public void warn(String format, Object... args) {
        writeLog(null, 3, 0, format, args);
    }


    public void error(String format, Object... args) {
        writeLog(null, 4, 0, format, args);
    }


    /**
     * write the log data to the logfile(SDCard)
     *
     * @param depth  追踪日志调用的层数，默认0
     */
    private String writeLog(Throwable e, int level, int depth, String format, Object... args) {
        StringBuilder stringBuilder = null;
        String publishString = "";
        try {
            // Returns early only when both the shared logger and file output are disabled; either
            // one alone keeps processing going.
            if (!logger.isEnabled() && !fileEnabled) {
                return "";
            }
            if (levelMuted[level]) {
                return "";
            }
            //日志级别不输出
            if (level < minLevel) {
                return "";
            }
            final Date now = new Date();
            stringBuilder = new StringBuilder();
            // May throw when args are given without a % in the format; the catch below returns an
            // error text instead of logging.
            publishString = formatMessage(depth, format, args);
            // Builds "MM-dd HH:mm:ss_SSS [key][letter][thread] caller[line]: message".
            stringBuilder.append(new SimpleDateFormat(LOG_FORMAT).format(now)).append(" ").append("[").append(logName).append("]").append("[").append(levelTag(level)).append("]").append(publishString);

            stringBuilder.append(LINE_SEPARATOR);
            // With a throwable, the file line gets the message plus the stack trace, while logcat
            // and the return value get only the trace.
            if (e != null) {

                StringWriter stringWriter = new StringWriter();
                PrintWriter printWriter = new PrintWriter(stringWriter);
                try {
                    e.printStackTrace(printWriter);
                    String excuseString = stringWriter.toString();
                    publishString = excuseString;
                    stringBuilder.append(excuseString);
                } catch (Exception ee) {
                    logger.logException(tag, "read printStackTrace error", ee);
                } finally {
                    HttpUtils.closeQuietly(printWriter);
                    HttpUtils.closeQuietly(stringWriter);
                }

            }
            // Logcat receives the message without the timestamp and level prefix.
            logToLogcat(level, publishString);

            //no write permission for external storage
            if (StorageChecker.hasNoWritePermission()) {
                FileLogFactory.getLogger().debug(tag, "无sd卡写权限");
                return "";
            }
            if (fileEnabled) {

                //check timeout normally flush;
                final boolean timeout = now.getTime() - lastTickTime >= 30 * 60 * 1000;

                //日志写入写入缓存队列(BlockingQueue)
                pendingLines.offer(stringBuilder.toString());

                //check flush
                if (pendingCount.incrementAndGet() >= flushCount || timeout) {
                    // Reset before submitting; several threads crossing the threshold together may
                    // each submit run, and a run that finds the queue empty does nothing.
                    pendingCount.set(0);
                    executor.execute(this);
                }

            }
        } catch (Exception ee) {
            logger.logException(tag, "写日志异常", ee);
            publishString = "写日志异常" + ee;
        } finally {
            if (stringBuilder != null) {
                stringBuilder.delete(0, stringBuilder.length());
            }
        }
        return publishString;


    }

    /*
     * Formats the message and prefixes it with the thread name, the caller and its line number.
     */
    public static String formatMessage(int depth, String fmt, Object... args) throws Exception {
        // An empty format yields an empty message even when args are given.
        if (TextUtils.isEmpty(fmt)) {
            return "";
        }
        if (null != args && args.length != 0) {
            // Args with no % in the format are rejected rather than silently ignored.
            if (!fmt.contains("%")) {
                throw new Exception("日志参数格式化异常,请检查格式化参数");//不存在转移符号
            }
            try {
                fmt = String.format(Locale.US, fmt, args);//format string
            } catch (Exception ee) {
                //format fail!
                throw new Exception("日志参数格式化异常,请检查格式化参数");
            }
        }

        StackTraceElement trace[] = Thread.currentThread().getStackTrace();
        // Frame 6, capped at the last frame, is taken as the caller; the index counts the logging
        // path's own frames, so adding or removing a wrapper between a caller and this method
        // changes which frame is reported.
        int log_stack_index = Math.min(trace.length - 1, 6);
        String caller = trace[log_stack_index].getClassName() + "." + trace[log_stack_index].getMethodName();
        int line = trace[log_stack_index].getLineNumber();
        if (depth > 0) {
            //拼TRACE
            depth = Math.min(depth, trace.length - 1 - log_stack_index);
            StringBuilder sb = new StringBuilder();
            while (depth > 0) {
                StackTraceElement traceItem = trace[depth + log_stack_index];
                sb.append(traceItem.getClassName())
                        .append("[")
                        .append(traceItem.getLineNumber())
                        .append("]-->");
                depth--;
            }
            sb.append(caller);
            caller = sb.toString();
        }
        // Example result: "[main] com.x.Foo.bar[42]: message".
        return String.format(Locale.US, "[%s] %s[%d]: %s", Thread.currentThread().getName(), caller, line, fmt);
    }


    public void setMinLevel(int level) {
        // Levels below this value are filtered out before formatting.
        this.minLevel = level;
    }

    public void setFlushCount(int flushCount) {
        // Number of offered lines that triggers a background write.
        this.flushCount = flushCount;
    }
}
