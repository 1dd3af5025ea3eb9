package ch.abacus.android.abaorder.data.document;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder for document ids.
 * It ensures that the parts are joined using the same separator.
 */
public class DocumentIdBuilder {

    private final List<String> addedParts = new ArrayList<>();

    public DocumentIdBuilder() {
        // no argument constructor
    }

    /**
     * Parts are kept in insertion order; null parts are added as they are.
     */
    public DocumentIdBuilder addPart(String part)
    {
        addedParts.add(part);

        return this;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        // Parts are joined with ':', for example "a", "b", "c" gives "a:b:c". An empty first part
        // adds no leading separator, so it shifts the ':' placement.
        for (String part : addedParts)
        {
            if (builder.length() > 0)
            {
                builder.append(':');
            }

            builder.append(part);
        }

        return builder.toString();
    }
}
