/*
 * Builds e-mail Intents and a chooser limited to apps that can handle them. createIntent puts
 * recipients, subject and body into extras, converting HTML bodies to styled text, and picks
 * SENDTO with a mailto URI when there are no attachments or SEND_MULTIPLE with a MIME type when
 * there are. The public createCustomChooserIntent builds that intent and passes it to a private
 * overload, which queries the PackageManager for matching activities, clones the intent once per
 * package, drops a fixed set of packages and either drops or repositions the calling app's own
 * entry. The first remaining intent becomes the chooser target and the rest become its initial
 * intents.
 */
package ch.abacus.android.lib.util.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.Html;

import java.util.ArrayList;
import java.util.Vector;

public class MailUtils {

    /**
     * Both mail kinds share one MIME type; the type is applied only when attachments are present.
     */
    public enum MessageType {
        TEXT_MAIL("message/rfc822"),
        HTML_MAIL("message/rfc822"),
        ZIP_MAIL("application/zip"),
        ;

        private final String mimeType;

        private MessageType(final String mimeType) {
            this.mimeType = mimeType;
        }

        public final String getMimeType() {
            return mimeType;
        }
    }

    @NonNull
    public static Intent createIntent(final MessageType type,
                                      final String[] to,
                                      final String[] cc,
                                      final String[] bcc,
                                      final String subject,
                                      final CharSequence message,
                                      final ArrayList<Uri> attachments) {
        final Bundle bundle = new Bundle();
        if (to != null) bundle.putStringArray(Intent.EXTRA_EMAIL, to);
        if (cc != null) bundle.putStringArray(Intent.EXTRA_CC, cc);
        if (bcc != null) bundle.putStringArray(Intent.EXTRA_BCC, bcc);
        if (subject != null) bundle.putString(Intent.EXTRA_SUBJECT, subject);
        switch (type) {
            case HTML_MAIL:
                if (message != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // From API 24 the flags overload is used; FROM_HTML_MODE_LEGACY asks for
                        // the same legacy conversion as the single-argument call below.
                        bundle.putCharSequence(Intent.EXTRA_TEXT, Html.fromHtml(message.toString(), Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        bundle.putCharSequence(Intent.EXTRA_TEXT, Html.fromHtml(message.toString()));
                    }
                }
                break;
            case TEXT_MAIL:
            case ZIP_MAIL:
                if (message != null) bundle.putCharSequence(Intent.EXTRA_TEXT, message);
                break;
            default:
                break;
        }
        final Intent result;
        // Without attachments the intent is addressed to the mailto scheme and no type is set, so
        // mail apps resolve it; with attachments the URIs go into EXTRA_STREAM and the MIME type
        // drives resolution.
        if (attachments != null && !attachments.isEmpty()) {
            result = new Intent(Intent.ACTION_SEND_MULTIPLE);
            result.setType(type.getMimeType());
            bundle.putParcelableArrayList(Intent.EXTRA_STREAM, attachments);
        } else {
            result = new Intent(Intent.ACTION_SENDTO);
            result.setData(Uri.parse("mailto:"));
        }
        result.putExtras(bundle);
        return result;
    }

    @NonNull
    public static Intent createCustomChooserIntent(final Context context,
                                                   final int titleResId,
                                                   final MessageType type,
                                                   final String[] to,
                                                   final String[] cc,
                                                   final String[] bcc,
                                                   final String subject,
                                                   final CharSequence message,
                                                   final ArrayList<Uri> attachments,
                                                   final boolean prerequisite) {
        return createCustomChooserIntent(context, titleResId, createIntent(type, to, cc, bcc, subject, message, attachments), prerequisite);
    }

    private static Intent createCustomChooserIntent(final Context context,
                                                    final int titleResId,
                                                    final Intent prototype,
                                                    final boolean prerequisite) {
        Intent result = null;
        final PackageManager packageManager = context.getPackageManager();
        // If nothing handles the prototype, null is returned instead of a chooser.
        if (packageManager.queryIntentActivities(prototype, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            Vector<Intent> intents = new Vector<>();
            Intent prerequisiteIntent = null;
            for (ResolveInfo info : context.getPackageManager().queryIntentActivities(prototype, PackageManager.MATCH_DEFAULT_ONLY)) {
                final String packageName = info.activityInfo.packageName;
                // Each target gets its own clone restricted to one package, so the chooser lists
                // explicit per-app intents.
                final Intent intent = (Intent)prototype.clone();
                intent.setPackage(packageName);
                // The calling app's own handler is held aside rather than listed; when
                // prerequisite is false it is left out entirely.
                if (packageName.equals(context.getPackageName())) {
                    prerequisiteIntent = intent;
                } else {
                    // Packages excluded from the chooser
                    if (packageName.equals("com.android.bluetooth")) {
                        continue;
                    }
                    if (packageName.equals("com.google.android.apps.docs")) {
                        continue;
                    }
                    intents.add(intent);
                }
            }
            if (!intents.isEmpty()) {
                // Inserting at index 1 places the own app right after the first package, which
                // becomes the chooser target below, so it leads the initial intents list; the
                // non-empty check guarantees index 1 is valid.
                if (prerequisiteIntent != null && prerequisite) {
                    intents.insertElementAt(prerequisiteIntent, 1);
                }
                // If only the own app or skipped packages resolved, intents is empty and null is
                // returned.
                result = Intent.createChooser(intents.remove(0), context.getString(titleResId));
                result.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[0]));
            }
        }
        return result;
    }
}
