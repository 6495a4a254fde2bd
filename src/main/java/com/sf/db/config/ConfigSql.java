/*
 * Builds the CREATE statement for the config table: an autoincrement id plus text key and value
 * columns.
 */
package com.sf.db.config;

/**
 * SQL for the config table
 *
 */
public final class ConfigSql {
    /**
     * create table statement
     */
    public static String createTableSql() {
        final StringBuilder sb = new StringBuilder();
        // IF NOT EXISTS lets DbHelper run this on every upgrade without failing.
        sb.append("CREATE TABLE IF NOT EXISTS ").append("config");
        sb.append("(");
        sb.append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        sb.append(", ").append("key").append(" text");
        sb.append(", ").append("value").append(" text");
        sb.append(")");
        return sb.toString();
    }

}
