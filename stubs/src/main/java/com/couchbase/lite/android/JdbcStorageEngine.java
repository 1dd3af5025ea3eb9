// Stands in for couchbase-lite-android 1.4.0's SQLite storage engine and its native collators
// (SQLiteJsonCollator, SQLiteRevCollator): java-core's SQLiteStorageEngine over org.xerial:sqlite-jdbc, with the
// JSON, JSON_ASCII, JSON_RAW and REVID collations registered through org.sqlite.Collation.
package com.couchbase.lite.android;

import com.couchbase.lite.internal.database.ContentValues;
import com.couchbase.lite.storage.Cursor;
import com.couchbase.lite.storage.SQLException;
import com.couchbase.lite.storage.SQLiteStorageEngine;
import com.couchbase.lite.support.security.SymmetricKey;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.sqlite.Collation;
import org.sqlite.SQLiteConfig;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.Collator;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

class JdbcStorageEngine implements SQLiteStorageEngine {

  private static final String[] CONFLICT = {"", " OR ROLLBACK", " OR ABORT", " OR FAIL", " OR IGNORE", " OR REPLACE"};

  /** One connection: a transaction keeps it to its own thread until it ends, as Android's per-thread sessions do. */
  private final ReentrantLock lock = new ReentrantLock();
  /** One mark per open transaction level: set when that level was marked successful. */
  private final Deque<Boolean> marks = new ArrayDeque<>();
  private boolean failed;
  private Connection connection;

  private interface Call<T> {
    T run() throws java.sql.SQLException;
  }

  private <T> T locked(Call<T> call) {
    lock.lock();
    try {
      if (connection == null) {
        throw new SQLException("database is not open");
      }
      return call.run();
    } catch (java.sql.SQLException e) {
      throw new SQLException(e.getErrorCode() & 0xff, e);
    } finally {
      lock.unlock();
    }
  }

  @Override
  public boolean open(String path, SymmetricKey encryptionKey) throws SQLException {
    if (isOpen()) {
      return true;
    }
    if (encryptionKey != null) {
      throw new SQLException(SQLException.SQLITE_ENCRYPTION_NOTAVAILABLE, "Encryption not available");
    }
    try {
      SQLiteConfig config = new SQLiteConfig();
      config.setJournalMode(SQLiteConfig.JournalMode.WAL);
      Connection c = config.createConnection("jdbc:sqlite:" + path);
      Collation.create(c, "JSON", collation((a, b) -> compareJson(a, b, false, true)));
      Collation.create(c, "JSON_ASCII", collation((a, b) -> compareJson(a, b, false, false)));
      Collation.create(c, "JSON_RAW", collation((a, b) -> compareJson(a, b, true, false)));
      Collation.create(c, "REVID", collation(JdbcStorageEngine::compareRevIds));
      connection = c;
      return true;
    } catch (java.sql.SQLException e) {
      throw new SQLException(e);
    }
  }

  @Override
  public int getVersion() {
    Cursor cursor = rawQuery("PRAGMA user_version", null);
    return cursor.moveToNext() ? cursor.getInt(0) : 0;
  }

  @Override
  public void setVersion(int version) {
    execSQL("PRAGMA user_version = " + version);
  }

  @Override
  public boolean isOpen() {
    return connection != null;
  }

  @Override
  public void beginTransaction() {
    lock.lock();
    try {
      if (marks.isEmpty()) {
        execSQL("BEGIN IMMEDIATE");
        failed = false;
      }
      marks.push(false);
    } catch (RuntimeException e) {
      lock.unlock();
      throw e;
    }
  }

  @Override
  public void setTransactionSuccessful() {
    // Marking a level that is already marked successful is accepted again here, and with no open
    // transaction the deque's pop throws NoSuchElementException, whereas the platform's
    // SQLiteDatabase throws IllegalStateException in both cases.
    marks.pop();
    marks.push(true);
  }

  @Override
  public void endTransaction() {
    try {
      failed |= !marks.pop();
      if (marks.isEmpty()) {
        execSQL(failed ? "ROLLBACK" : "COMMIT");
      }
    } finally {
      lock.unlock();
    }
  }

  @Override
  public void execSQL(String sql) throws SQLException {
    execSQL(sql, new Object[0]);
  }

  @Override
  public void execSQL(String sql, Object[] bindArgs) throws SQLException {
    locked(() -> {
      try (PreparedStatement statement = prepare(sql, bindArgs)) {
        return statement.execute();
      }
    });
  }

  @Override
  public Cursor rawQuery(String sql, String[] selectionArgs) {
    return locked(() -> {
      try (PreparedStatement statement = prepare(sql, selectionArgs)) {
        List<Object[]> rows = new ArrayList<>();
        if (statement.execute()) {
          try (ResultSet resultSet = statement.getResultSet()) {
            int columns = resultSet.getMetaData().getColumnCount();
            while (resultSet.next()) {
              Object[] row = new Object[columns];
              for (int i = 0; i < columns; i++) {
                row[i] = resultSet.getObject(i + 1);
              }
              rows.add(row);
            }
          }
        }
        return new RowCursor(rows);
      }
    });
  }

  @Override
  public long insert(String table, String nullColumnHack, ContentValues values) {
    try {
      return insertWithOnConflict(table, nullColumnHack, values, CONFLICT_NONE);
    } catch (SQLException e) {
      return -1;
    }
  }

  @Override
  public long insertOrThrow(String table, String nullColumnHack, ContentValues values) throws SQLException {
    return insertWithOnConflict(table, nullColumnHack, values, CONFLICT_NONE);
  }

  @Override
  public long insertWithOnConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm) {
    List<String> columns = new ArrayList<>(values.keySet());
    List<Object> args = new ArrayList<>();
    StringBuilder placeholders = new StringBuilder();
    for (String column : columns) {
      args.add(values.get(column));
      placeholders.append(placeholders.length() == 0 ? "?" : ",?");
    }
    String sql = "INSERT" + CONFLICT[conflictAlgorithm] + " INTO " + table + " ("
        + (columns.isEmpty() ? nullColumnHack + ") VALUES (NULL)" : String.join(",", columns) + ") VALUES (" + placeholders + ")");
    return locked(() -> {
      try (PreparedStatement statement = prepare(sql, args.toArray());
           Statement rowId = connection.createStatement()) {
        if (statement.executeUpdate() == 0) {
          return -1L;
        }
        try (ResultSet resultSet = rowId.executeQuery("SELECT last_insert_rowid()")) {
          resultSet.next();
          return resultSet.getLong(1);
        }
      }
    });
  }

  @Override
  public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
    List<Object> args = new ArrayList<>();
    StringBuilder sql = new StringBuilder("UPDATE ").append(table).append(" SET ");
    // With empty values this builds "UPDATE table SET" followed straight by the where clause,
    // which SQLite rejects, and that surfaces as a SQLException, whereas the platform's
    // SQLiteDatabase throws IllegalArgumentException for empty values before any SQL runs.
    for (String column : values.keySet()) {
      sql.append(args.isEmpty() ? "" : ",").append(column).append("=?");
      args.add(values.get(column));
    }
    if (whereArgs != null) {
      args.addAll(List.of(whereArgs));
    }
    return executeUpdate(sql + where(whereClause), args.toArray());
  }

  @Override
  public int delete(String table, String whereClause, String[] whereArgs) {
    return executeUpdate("DELETE FROM " + table + where(whereClause), whereArgs);
  }

  @Override
  public void close() {
    lock.lock();
    try {
      if (connection != null) {
        connection.close();
      }
    } catch (java.sql.SQLException e) {
      throw new SQLException(e);
    } finally {
      connection = null;
      lock.unlock();
    }
  }

  @Override
  public boolean supportEncryption() {
    return false;
  }

  @Override
  public byte[] derivePBKDF2SHA256Key(String password, byte[] salt, int rounds) {
    return null;
  }

  private static String where(String whereClause) {
    return whereClause == null || whereClause.isEmpty() ? "" : " WHERE " + whereClause;
  }

  private int executeUpdate(String sql, Object[] args) {
    return locked(() -> {
      try (PreparedStatement statement = prepare(sql, args)) {
        return statement.executeUpdate();
      }
    });
  }

  private PreparedStatement prepare(String sql, Object[] args) throws java.sql.SQLException {
    PreparedStatement statement = connection.prepareStatement(sql);
    for (int i = 0; args != null && i < args.length; i++) {
      Object arg = args[i];
      statement.setObject(i + 1, arg instanceof Boolean ? (((Boolean) arg) ? 1 : 0) : arg);
    }
    return statement;
  }

  /** java-core's Cursor over rows read in full while the engine was held, positioned before the first row. */
  private static final class RowCursor implements Cursor {
    private final List<Object[]> rows;
    private int position = -1;

    RowCursor(List<Object[]> rows) {
      this.rows = rows;
    }

    @Override
    public boolean moveToNext() {
      if (position < rows.size()) {
        position++;
      }
      return position < rows.size();
    }

    @Override
    public boolean isAfterLast() {
      return rows.isEmpty() || position >= rows.size();
    }

    private Object value(int column) {
      return rows.get(position)[column];
    }

    @Override
    public String getString(int column) {
      Object value = value(column);
      return value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : value == null ? null : value.toString();
    }

    @Override
    public int getInt(int column) {
      return (int) getLong(column);
    }

    @Override
    public long getLong(int column) {
      Object value = value(column);
      if (value instanceof Number) {
        return ((Number) value).longValue();
      }
      try {
        return value == null ? 0 : (long) Double.parseDouble(getString(column).trim());
      } catch (NumberFormatException e) {
        return 0;
      }
    }

    @Override
    public byte[] getBlob(int column) {
      Object value = value(column);
      return value instanceof byte[] ? (byte[]) value : value == null ? null : value.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public boolean isNull(int column) {
      return value(column) == null;
    }

    @Override
    public void close() {
    }
  }

  // Collations

  private static final ObjectMapper MAPPER = new ObjectMapper();
  private static final Collator UNICODE = Collator.getInstance();

  private static Collation collation(Comparator<String> comparator) {
    return new Collation() {
      @Override
      protected int xCompare(String a, String b) {
        return comparator.compare(a, b);
      }
    };
  }

  /** View-key collation of two JSON texts; unparsable text falls back to comparing the texts. */
  static int compareJson(String a, String b, boolean raw, boolean unicode) {
    try {
      return compare(MAPPER.readTree(a), MAPPER.readTree(b), raw, unicode);
    } catch (Exception e) {
      return a.compareTo(b);
    }
  }

  /** null < false < true < numbers < strings < arrays < objects; raw: numbers < false < null < true < objects < arrays < strings. */
  private static int rank(JsonNode node, boolean raw) {
    switch (node.getNodeType()) {
      case BOOLEAN:
        return node.booleanValue() ? 3 : raw ? 1 : 2;
      case NUMBER:
        return raw ? 0 : 4;
      case STRING:
        return raw ? 7 : 5;
      case ARRAY:
        return 6;
      case OBJECT:
        return raw ? 5 : 7;
      default:
        return raw ? 2 : 1;
    }
  }

  private static int compare(JsonNode a, JsonNode b, boolean raw, boolean unicode) {
    int result = Integer.compare(rank(a, raw), rank(b, raw));
    if (result != 0) {
      return result;
    }
    if (a.isNumber()) {
      return Double.compare(a.doubleValue(), b.doubleValue());
    }
    if (a.isTextual()) {
      return compareStrings(a.textValue(), b.textValue(), unicode);
    }
    if (a.isArray()) {
      for (int i = 0; i < a.size() && i < b.size(); i++) {
        result = compare(a.get(i), b.get(i), raw, unicode);
        if (result != 0) {
          return result;
        }
      }
    } else if (a.isObject()) {
      Iterator<Map.Entry<String, JsonNode>> x = a.fields();
      Iterator<Map.Entry<String, JsonNode>> y = b.fields();
      while (x.hasNext() && y.hasNext()) {
        Map.Entry<String, JsonNode> p = x.next();
        Map.Entry<String, JsonNode> q = y.next();
        result = compareStrings(p.getKey(), q.getKey(), unicode);
        if (result == 0) {
          result = compare(p.getValue(), q.getValue(), raw, unicode);
        }
        if (result != 0) {
          return result;
        }
      }
    }
    return Integer.compare(a.size(), b.size());
  }

  private static int compareStrings(String a, String b, boolean unicode) {
    if (unicode) {
      return UNICODE.compare(a, b);
    }
    return Arrays.compare(a.codePoints().toArray(), b.codePoints().toArray());
  }

  /** Revision ids by generation number, then by digest; malformed ones as plain text. */
  static int compareRevIds(String a, String b) {
    try {
      int dashA = a.indexOf('-');
      int dashB = b.indexOf('-');
      int result = Integer.compare(Integer.parseInt(a.substring(0, dashA)), Integer.parseInt(b.substring(0, dashB)));
      return result != 0 ? result : a.substring(dashA + 1).compareTo(b.substring(dashB + 1));
    } catch (RuntimeException e) {
      return a.compareTo(b);
    }
  }
}
