/*
 * Appends SQL clauses to the shared builder in call order, so callers must follow the order of the
 * grammar above, because no clause is checked or reordered. build adds the closing semicolon and
 * wraps the text in a CompiledQuery.
 */
package com.sf.app.library.database.sql;

import com.sf.app.library.json.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * SQL查询语句构造器.
 * <p/>
 * <pre>
 *  flow    ::= select from [where] [orderby] [limit]
 *
 *  select  ::= "SELECT" coulumn-list
 *  where   ::= "WHERE" condition
 *  orderby ::= "ORDER BY" column order
 *  limit   ::= "LIMIT" limitNum
 *
 *  order   ::= ASC | DESC
 * </pre>
 */
public class SelectBuilder extends PlainFragment {
    /**
     * Column names are joined with commas, so select("id","name") gives "SELECT id,name".
     */
    protected SelectBuilder(boolean distinct, CharSequence... columns) {
        List<String> str = new ArrayList<String>();
        for (CharSequence seq : columns) {
            str.add(seq.toString());
        }
        builder.append(distinct ? "SELECT DISTINCT " : "SELECT ").append(StringUtils.join(str, ","));
    }

    public static SelectBuilder select(CharSequence... columns) {
        return new SelectBuilder(false, columns);
    }

    public static SelectBuilder selectDistinct(CharSequence... columns) {
        return new SelectBuilder(true, columns);
    }

    public SelectBuilder from(CharSequence table) {
        builder.append(" FROM ").append(table);
        return this;
    }

    public SelectBuilder where(CharSequence condition) {
        builder.append(" WHERE ").append("(").append(condition).append(")");
        return this;
    }

    /**
     * or and and only append to the text built so far, so they belong after where.
     */
    public SelectBuilder or(CharSequence condition) {
        builder.append(" OR ").append("(").append(condition).append(")");
        return this;
    }

    public SelectBuilder and(CharSequence condition) {
        builder.append(" AND ").append("(").append(condition).append(")");
        return this;
    }

    public SelectBuilder orderBy(CharSequence column, CharSequence order) {
        builder.append(" ORDER BY ").append(column).append(" ").append(order);
        return this;
    }

    /**
     * Each column is paired with the order at the same index and the trailing comma is then
     * removed, so {a,b} with {ASC,DESC} gives " ORDER BY a ASC,b DESC".
     */
    public SelectBuilder orderBy(CharSequence[] columns, CharSequence[] order) {
        builder.append(" ORDER BY ");
        for (int i = 0; i < columns.length; i++) {
            builder.append(columns[i]).append(" ").append(order[i]).append(",");
        }
        builder.deleteCharAt(builder.length() - 1);

        return this;
    }

    public SelectBuilder limit(int num) {
        builder.append(" LIMIT ").append(num);
        return this;
    }

    public CompiledQuery build() {
        // The semicolon goes into the builder itself, so calling build twice gives two semicolons.
        builder.append(";");
        return new CompiledQuery(builder.toString());
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
