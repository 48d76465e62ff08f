// Stand-in: a LevelDB database.
package com.e1c.g5rt.blobstorage.legacy.kv.leveldb;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.iq80.leveldb.DB;
import org.iq80.leveldb.Options;
import org.iq80.leveldb.impl.Iq80DBFactory;

public final class LevelKVDatabase {
	private final DB db;

	private LevelKVDatabase(DB db) {
		this.db = db;
	}

	public static LevelKVDatabase openOrCreate(File directory) {
		try {
			return new LevelKVDatabase(Iq80DBFactory.factory.open(directory, new Options().createIfMissing(true)));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void close() {
		try {
			db.close();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
