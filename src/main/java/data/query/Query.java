/*
 * Collects where clauses, sort clauses, column names, a limit and an offset, and prints them as
 * one JSON-like string built from each clause's own toString.
 */
package data.query;

import java.util.ArrayList;
import java.util.List;

public class Query {
    public final List<WhereClause> wheres = new ArrayList<>();
    public final List<OrderClause> orders = new ArrayList<>();
    public final List<String> columns = new ArrayList<>();

    /**
     * Null until setLimit is called; toString then prints it as the bare word null, and the same
     * holds for offset.
     */
    public Integer limit;

    public Integer offset;

    @Override
    public String toString() {
        final StringBuilder wheresBuilder = new StringBuilder();
        // Commas go between elements only, so one clause gives no separator and an empty list
        // gives empty brackets.
        for (int i = 0; i < wheres.size(); i++) {
            WhereClause whereClause = wheres.get(i);
            wheresBuilder.append(whereClause.toString());

            if (i < wheres.size() - 1) {
                wheresBuilder.append(",");
            }
        }

        final StringBuilder ordersBuilder = new StringBuilder();
        for (int i = 0; i < orders.size(); i++) {
            OrderClause orderBlock = orders.get(i);
            ordersBuilder.append(orderBlock.toString());

            if (i < orders.size() - 1) {
                ordersBuilder.append(",");
            }
        }

        // With limit 10 and whereEquals("id", 5) this yields
        // {"limit":10,"offset":null,"order":[],"where":[{"field":"id","modifier":"=","value":"5","type":"whereStatement"}]}.
        return String.format("{\"limit\":%s,\"offset\":%s,\"order\":[%s],\"where\":[%s]}", limit, offset, ordersBuilder.toString(), wheresBuilder.toString());
    }

    public Integer getLimit() {
        return limit;
    }

    public Integer getOffset() {
        return offset;
    }

    /**
     * Returns the live list, so items a caller adds appear in toString.
     */
    public List<OrderClause> getOrders() {
        return orders;
    }

    public List<WhereClause> getWheres() {
        return wheres;
    }

    public Query setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public final Query addWhere(String field, String op, String value) {
        final WhereStatement whereStatement = new WhereStatement(field, op, value);
        wheres.add(whereStatement);
        return this;
    }

    public Query whereEquals(String field, int value) {
        // The number is stored as text, so 5 becomes the value "5" with operator "=".
        return addWhere(field, "=", Integer.toString(value));
    }

    public Query whereEqualsText(String field, String value) {
        // The value is wrapped in single quotes without escaping, so bob becomes 'bob', and a
        // quote inside the value is kept as is.
        StringBuilder builder = new StringBuilder("'");
        builder.append(value);
        builder.append("'");
        getWheres().add(new WhereStatement(field, "=", builder.toString()));
        return this;
    }
}
