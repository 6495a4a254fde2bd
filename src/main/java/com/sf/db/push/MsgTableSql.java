/*
 * Builds the schema SQL for msg_status, which tracks per-channel delivery and confirm state of
 * push messages.
 */
package com.sf.db.push;

/**
 * SQL for the msg_status table
 *
 */
public class MsgTableSql {

    public static String createTableSql() {
        final StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append("msg_status");
        sb.append("(");
        sb.append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        sb.append(", ").append("messageId").append(" text");
        sb.append(", ").append("channelId").append(" text");
        sb.append(", ").append("is_app").append(" number");
        sb.append(", ").append("is_confirm").append(" number");
        // The default is the clock value at the moment this string is built, written into the
        // schema as a constant rather than evaluated per row; inserts that set recv_date
        // themselves are unaffected.
        sb.append(", ").append("recv_date").append("  INTEGER DEFAULT ").append(System.currentTimeMillis());
        sb.append(")");
        return sb.toString();
    }

    public static String upgradeSql() {
        StringBuilder s = new StringBuilder("ALTER TABLE msg_status");
        s.append(" ADD recv_date").append(" INTEGER DEFAULT ").append(System.currentTimeMillis());
        return s.toString();
    }

}
