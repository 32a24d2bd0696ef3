package io.realm.internal;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for Realm's OsObjectSchemaInfo: the fields of one class, their Java types and its primary key. */
public class OsObjectSchemaInfo {
    public final String className;
    public final List<String> names = new ArrayList<>();
    public final List<Class<?>> types = new ArrayList<>();
    public String primaryKey;

    public OsObjectSchemaInfo(String className) {
        this.className = className;
    }

    /** The schema of a model class: its instance fields, the one marked @PrimaryKey as key. */
    public OsObjectSchemaInfo(Class<?> modelClass) {
        this(modelClass.getSimpleName());
        for (Field field : modelClass.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                names.add(field.getName());
                types.add(field.getType());
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    primaryKey = field.getName();
                }
            }
        }
    }
}
