package db.impl;

import db.core.BatchSaver;
import db.core.Connection;
import db.core.DatabaseOptions;
import db.core.EntityDatabase;
import db.core.EntityMeta;
import db.core.Logger;
import db.core.Record;
import db.core.RelationLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Upgrade: makes missing tables and adds the columns a class has gained since its table was made.
 * Existing rows and columns are kept.
 */
public class DefaultSaver implements BatchSaver {
    public final Logger logger;
    public final DatabaseOptions options;

    public DefaultSaver(Logger logger, DatabaseOptions options) {
        this.logger = logger;
        this.options = options;
    }

    @Override
    public void saveAll(List<Class<? extends Record>> classes, SaveListener saveListener, Map<Class<? extends Record>, EntityMeta> metas) {
        Connection connection = EntityDatabase.getConnectionOf(EntityDatabase.requireInstance());
        for (Class<? extends Record> cls : classes) {
            EntityMeta meta = metas.get(cls);
            List<String> existing = new ArrayList<>();
            Connection.RowCursor cursor = connection.query("PRAGMA table_info(" + meta.getTableName() + ")", null, null);
            while (cursor.hasNext()) {
                existing.add(cursor.next().get(1));
            }
            cursor.close();
            final List<String> statements = new ArrayList<>();
            if (existing.isEmpty()) {
                new DefaultRelationLoader(options).load(Collections.<Class<? extends Record>>singletonList(cls), null, new RelationLoader.SqlListener() {
                    public void onSql(String sql) {
                        statements.add(sql);
                    }
                }, metas);
            } else {
                for (Field field : meta.getFields()) {
                    if (!existing.contains(FieldScanner.columnName(field))) {
                        statements.add("ALTER TABLE " + meta.getTableName() + " ADD COLUMN " + ((DefaultEntityMeta) meta).definition(field));
                    }
                }
            }
            for (String sql : statements) {
                logger.debug(sql);
                connection.execute(sql, null);
            }
        }
    }
}
