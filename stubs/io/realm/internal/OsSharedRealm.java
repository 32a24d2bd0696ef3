package io.realm.internal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Realm's OsSharedRealm: the store of one configuration, its tables by class name and
 * its schema version, held in memory and kept in the configuration's file.
 */
public final class OsSharedRealm {
    public final NativeContext context = new NativeContext();
    public final Map<String, Table> tables = new LinkedHashMap<>();
    public long schemaVersion;
    private final long nativePtr = NativeContext.add(this);

    public OsSharedRealm(long schemaVersion) {
        this.schemaVersion = schemaVersion;
    }

    public long getNativePtr() {
        return nativePtr;
    }

    /** The store kept in this file, or null when there is none. */
    public static OsSharedRealm load(File file) {
        if (!file.isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            OsSharedRealm store = new OsSharedRealm(in.readLong());
            for (int count = in.readInt(); count > 0; count--) {
                Table table = Table.read(store, in);
                store.tables.put(table.info.className, table);
            }
            return store;
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Realm file " + file + " cannot be read", e);
        }
    }

    /** Writes the whole store to its file, in place of the last copy. */
    public void save(File file) {
        File written = new File(file.getPath() + ".new");
        try {
            Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(written))) {
                out.writeLong(schemaVersion);
                out.writeInt(tables.size());
                for (Table table : tables.values()) {
                    table.write(out);
                }
            }
            Files.move(written.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException("Realm file " + file + " cannot be written", e);
        }
    }

    /** The table of a class, made empty when the store has none. */
    public Table getTable(String className) {
        return tables.computeIfAbsent(className, name -> new Table(this, name));
    }
}
