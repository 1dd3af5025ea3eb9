/*
 * Builds a colon-joined key like DocumentIdBuilder, but can append a range marker from
 * DocumentKeyType as the last part.
 */
package ch.abacus.android.abaorder.data.document;

import java.util.ArrayList;
import java.util.List;

public class DocumentKeyBuilder extends DocumentIdBuilder {

    /**
     * Parts added through this builder go into this list, and this is the list that toString
     * reads.
     */
    private final List<String> addedParts = new ArrayList<>();
    private DocumentKeyType type;

    public DocumentKeyBuilder()
    {
        // nothing to do
    }

    @Override
    public DocumentKeyBuilder addPart(String part)
    {
        addedParts.add(part);

        return this;
    }

    public DocumentKeyBuilder setType(DocumentKeyType type)
    {
        this.type = type;

        return this;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        for (String part : addedParts)
        {
            if (builder.length() > 0)
            {
                builder.append(':');
            }

            builder.append(part);
        }

        // The marker comes after all parts whatever order addPart and setType were called in; for
        // example, parts "a" and "b" with END give "a:b:" followed by END's part, and without a
        // type the key is just "a:b".
        if (type != null)
        {
            if (builder.length() > 0)
            {
                builder.append(':');
            }

            builder.append(type.part);
        }

        return builder.toString();
    }
}
