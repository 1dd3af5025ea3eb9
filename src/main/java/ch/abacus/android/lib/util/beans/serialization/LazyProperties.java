/*
 * A Properties table that keeps its content as unparsed text and loads that text into the table
 * the first time any accessor is used. Each overridden method calls init() before delegating to
 * Properties. init() takes the pending text out of an AtomicReference while clearing it, so the
 * text is parsed at most once. ConversionUtils.propertiesFromSQLiteType builds instances this way
 * from stored text.
 */
package ch.abacus.android.lib.util.beans.serialization;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Improved {@link Properties} which lazy loads data from a string.
 */
public class LazyProperties extends Properties {

    /**
     * Text still waiting to be parsed; null once init() has taken it, or when the instance was
     * built from defaults.
     */
    private final AtomicReference<String> data;

    /**
     * Creates a new instance of the LazyProperties.
     *
     * @param data the data to be lazy loaded
     */
    public LazyProperties(final String data) {
        this.data = new AtomicReference<>(data);
    }

    /**
     * Creates a new instance of the LazyProperties.
     *
     * @param data the default properties
     */
    public LazyProperties(final Properties data) {
        // The defaults are only consulted by getProperty lookups and are never parsed, so there is
        // no pending text.
        super(data);
        this.data = new AtomicReference<>(null);
    }

    /**
     * Clearing the reference before parsing matters because Properties.load inserts each entry
     * through put. put is overridden here and calls init() again. With the reference already null,
     * that nested call returns at once instead of parsing the text a second time. A parse that
     * fails is not retried, because the text was already removed.
     */
    private void init() {
        final String d = data.getAndSet(null);
        if (d != null) {
            final StringReader reader = new StringReader(d);
            try {
                super.load(reader);
            } catch (final IOException e) {
                // Rethrown unchecked so that callers of methods that declare no IOException, such
                // as get, need not handle it.
                throw new IllegalStateException(e);
            } finally {
                reader.close();
            }
        }
    }

    @Override
    public String getProperty(final String key) {
        init();
        return super.getProperty(key);
    }

    @Override
    public String getProperty(final String key, final String defaultValue) {
        init();
        return super.getProperty(key, defaultValue);
    }

    @Override
    public void list(final PrintStream out) {
        init();
        super.list(out);
    }

    @Override
    public void list(final PrintWriter out) {
        init();
        super.list(out);
    }

    @Override
    public synchronized void load(final InputStream inStream) throws IOException {
        // Pending text is loaded before the stream, so for a key present in both, the value from
        // the stream wins.
        init();
        super.load(inStream);
    }

    @Override
    public synchronized void load(final Reader reader) throws IOException {
        init();
        super.load(reader);
    }

    @Override
    public Enumeration<?> propertyNames() {
        init();
        return super.propertyNames();
    }

    @Override
    public Set<String> stringPropertyNames() {
        init();
        return super.stringPropertyNames();
    }

    @Deprecated
    @Override
    public void save(final OutputStream out, final String comments) {
        init();
        super.save(out, comments);
    }

    @Override
    public Object setProperty(final String key, final String value) {
        // Loading first keeps a later lazy load from overwriting the value set here.
        init();
        return super.setProperty(key, value);
    }

    @Override
    public synchronized void store(final OutputStream out, final String comments)
            throws IOException {
        init();
        super.store(out, comments);
    }

    @Override
    public synchronized void store(final Writer writer, final String comments)
            throws IOException {
        init();
        super.store(writer, comments);
    }

    @Override
    public synchronized void loadFromXML(final InputStream in) throws IOException {
        init();
        super.loadFromXML(in);
    }

    @Override
    public synchronized void storeToXML(final OutputStream os, final String comment)
            throws IOException {
        init();
        super.storeToXML(os, comment);
    }

    @Override
    public synchronized void storeToXML(final OutputStream os, final String comment, final String encoding)
            throws IOException {
        init();
        super.storeToXML(os, comment, encoding);
    }

    @Override
    public synchronized String toString() {
        init();
        return super.toString();
    }

    @Override
    public synchronized Object clone() {
        // Parsing before copying matters because clone copies fields, so the copy shares the same
        // AtomicReference. Without this step, whichever of the two instances touched its data
        // first would take the text, and the other would never receive it.
        init();
        return super.clone();
    }

    @Override
    public synchronized boolean isEmpty() {
        init();
        return super.isEmpty();
    }

    @Override
    public synchronized int size() {
        init();
        return super.size();
    }

    @Override
    public synchronized Object get(final Object key) {
        init();
        return super.get(key);
    }

    @Override
    public synchronized boolean containsKey(final Object key) {
        init();
        return super.containsKey(key);
    }

    @Override
    public synchronized boolean containsValue(final Object value) {
        init();
        return super.containsValue(value);
    }

    @Override
    public boolean contains(final Object value) {
        init();
        return super.contains(value);
    }

    @Override
    public synchronized Object put(final Object key, final Object value) {
        init();
        return super.put(key, value);
    }

    @Override
    public synchronized void putAll(final Map<?, ?> t) {
        init();
        super.putAll(t);
    }

    @Override
    protected void rehash() {
        // Reached while put grows the table during a load; data is null by then, so this init()
        // call does nothing.
        init();
        super.rehash();
    }

    @Override
    public synchronized Object remove(final Object key) {
        init();
        return super.remove(key);
    }

    @Override
    public synchronized void clear() {
        init();
        super.clear();
    }

    @NonNull
    @Override
    public synchronized Set<Object> keySet() {
        // The returned view is backed by the table, so loading before handing it out makes it
        // reflect the parsed entries.
        init();
        return super.keySet();
    }

    @NonNull
    @Override
    public synchronized Collection<Object> values() {
        init();
        return super.values();
    }

    @NonNull
    @Override
    public synchronized Set<Map.Entry<Object, Object>> entrySet() {
        init();
        return super.entrySet();
    }

    @Override
    public synchronized Enumeration<Object> keys() {
        init();
        return super.keys();
    }

    @Override
    public synchronized Enumeration<Object> elements() {
        init();
        return super.elements();
    }

    @Override
    public synchronized boolean equals(final Object o) {
        // Loading first makes equality depend on the parsed entries rather than on whether the
        // text has been read yet.
        init();
        return super.equals(o);
    }

    @Override
    public synchronized int hashCode() {
        init();
        return super.hashCode();
    }
}
