package db.impl;

import db.core.NameEscaper;
import db.core.ValueConverter;

import java.util.UUID;

public class UuidConverter implements ValueConverter<UUID> {
    @Override
    public String toColumnValue(UUID value, NameEscaper nameEscaper) {
        return nameEscaper.escape(value.toString());
    }

    @Override
    public String getColumnType() {
        return "TEXT";
    }

    @Override
    public UUID fromColumnValue(String value) {
        return UUID.fromString(value);
    }

    @Override
    public Class[] getJavaTypes() {
        return new Class[]{UUID.class};
    }
}
