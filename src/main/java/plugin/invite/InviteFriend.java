/*
 * Static share helpers build Android intents for SMS, email and specific social apps, and start
 * them from UnityPlayer.currentActivity; further methods check for installed apps and SMS and
 * email support. Text always travels as an extra. Where an image is attached, getShareImage
 * supplies a File, copying it out of the APK assets into the app's external files directory on
 * first use. FileProvider turns that file into a content URI under the authority of the package
 * name plus .plugin.invite.provider, with read permission granted. A missing app is found either
 * by a package lookup before sending or by catching ActivityNotFoundException, and is mostly
 * reported with a Toast.
 */
package plugin.invite;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InviteFriend {

    /**
     * Uses an empty smsto: URI so the user picks recipients, with the message in the sms_body
     * extra.
     */
    public static void openSMS(String text) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.parse("smsto:"));
        sendIntent.putExtra("sms_body", text);
        String packageName = null;

        // On KitKat and above the default SMS app is targeted directly; when none is reported, or
        // on older versions, packageName stays null and a chooser is shown instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            packageName = Telephony.Sms.getDefaultSmsPackage(UnityPlayer.currentActivity);
            if (packageName != null) {
                sendIntent.setPackage(packageName);
            }
        }

        try {
            if (packageName != null) {
                UnityPlayer.currentActivity.startActivity(sendIntent);
            } else {
                UnityPlayer.currentActivity.startActivity(Intent.createChooser(sendIntent, "Send To"));
            }
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(UnityPlayer.currentActivity,
                    "can not open sms", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * setPackage restricts the chooser to com.whatsapp share targets.
     */
    public static void openWhatsApp(String text) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.setPackage("com.whatsapp");
        shareIntent.setType("text/plain");
        try {
            UnityPlayer.currentActivity.startActivity(Intent.createChooser(shareIntent, "Send to"));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(UnityPlayer.currentActivity,
                    "Please Install WhatsApp", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The intent is started directly, without a chooser, so a missing com.facebook.katana raises
     * ActivityNotFoundException and shows the install toast.
     */
    public static void openFacebook(String text) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.setType("text/plain");
        shareIntent.setPackage("com.facebook.katana");
        try {
            UnityPlayer.currentActivity.startActivity(shareIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(UnityPlayer.currentActivity,
                    "Please Install Facebook", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same direct start as openFacebook, aimed at com.facebook.orca.
     */
    public static void openFacebookMsg(String text) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.setType("text/plain");
        shareIntent.setPackage("com.facebook.orca");
        try {
            UnityPlayer.currentActivity.startActivity(shareIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(UnityPlayer.currentActivity,
                    "Please Install Facebook Messenger", Toast.LENGTH_SHORT).show();
        }
    }

    public static void openEmail(String text, String subject)
    {
        final PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

        emailIntent.setData(Uri.parse("mailto:"));
        // Only apps answering a mailto: SENDTO are considered; with no match the method returns
        // without any message.
        final List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);

        // Starts from the first match and switches to each entry flagged isDefault, so with
        // matches A, B(default), C the choice is B.
        if (null!=matches && matches.size()>0) {
            ResolveInfo info = matches.get(0);
            for (final ResolveInfo inf : matches) {
                if (true == inf.isDefault) {
                    info = inf;
                }
            }

            // The chosen activity is started by explicit component with ACTION_SEND, carrying the
            // subject and body as extras.
            Intent mailIntent = new Intent(Intent.ACTION_SEND);
            mailIntent.setData(Uri.parse("mailto:"));
            mailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            mailIntent.putExtra(Intent.EXTRA_TEXT, text);
            mailIntent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));


            // An attachment is added only when getShareImage finds or extracts channel_share.jpg;
            // otherwise the mail carries text only.
            File f = getShareImage("channel_share.jpg");
            if (f != null) {
                mailIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(UnityPlayer.currentActivity,
                        UnityPlayer.currentActivity.getPackageName() + ".plugin.invite.provider",
                        f));
                mailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mailIntent.setType("Image/*");

                mailIntent.setType("message/rfc822");
            }

            try {
                UnityPlayer.currentActivity.startActivity(mailIntent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(UnityPlayer.currentActivity, "Can not open email", Toast.LENGTH_SHORT).show();
            }
        }
    }


    private static File getShareImage(String img) {
        if (img==null)
            return null;

        // Check if absolute path is given
        File f = new File(img);
        if (f.exists())
            return f;

        // Asset path inside a jar URL
        if (img.startsWith("jar:file://")) {
            Pattern p = Pattern.compile(".+!/assets/(.+)");
            Matcher m = p.matcher(img);
            if (!m.find())
                return null;
            img = m.group(1);
        }
        // The copy keeps the asset's relative path, so channel_share.jpg lands directly in the
        // external files dir; a file already there is returned without its contents being
        // compared.
        String destPath = UnityPlayer.currentActivity.getExternalFilesDir(null).getAbsolutePath() + "/" + img;
        File dest = new File(destPath);
        if (dest.exists()) {
            return dest;
        }
        // Copy from assets

        // Ensure parent path presents
        File p = new File(dest.getParent());
        // mkdirs is needed for nested names such as img/share.jpg; if it fails, opening the output
        // stream below throws and the catch handles it.
        p.mkdirs();

        AssetManager am = UnityPlayer.currentActivity.getAssets();

        // try-with-resources closes both streams even when the copy fails; am.open throws for a
        // name that is not among the assets.
        try (InputStream from = am.open(img);
             OutputStream to = new FileOutputStream(dest)) {
            byte[] buf = new byte[1024];
            // Copies in 1 KB chunks until read returns -1, so a 2500-byte asset takes reads of
            // 1024, 1024 and 452 bytes.
            for (;;) {
                int len = from.read(buf);
                if (len==-1)
                    break;
                to.write(buf, 0, len);
            }
            to.flush();
            return dest;
        } catch (Exception e) {
            // A partial copy is removed, so that it is not reused as the picture later.
            dest.delete();
        }
        return null;
    }

    /**
     * The package is checked first, so a missing app gets its own toast before any file work,
     * while an installed but disabled app returns with no message.
     */
    public static void openInstagram(String text) {
        final PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
        // Check if installed
        try {
            ApplicationInfo info = pm.getApplicationInfo("com.instagram.android", 0);
            if (!info.enabled)
                return;
        } catch (android.content.pm.PackageManager.NameNotFoundException e){
            Toast.makeText(UnityPlayer.currentActivity, "Instagram is not installed!", Toast.LENGTH_SHORT).show();
            return;
        }

        // Copy asset
        File f = getShareImage("channel_share.jpg");
        // Without the image the method stops silently; text alone is not sent to Instagram.
        if (f == null) {
            return;
        }

        Uri uri = FileProvider.getUriForFile(UnityPlayer.currentActivity,
                UnityPlayer.currentActivity.getPackageName() + ".plugin.invite.provider", f);
        Intent share = new Intent(Intent.ACTION_SEND);
        // add uri
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.putExtra(Intent.EXTRA_TEXT, text);
        share.setType("image/*");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.setPackage("com.instagram.android");

        try {
            Intent chooser = Intent.createChooser(share,"Share to");
            UnityPlayer.currentActivity.startActivity(chooser);
        } catch(android.content.ActivityNotFoundException ex){
            Toast.makeText(UnityPlayer.currentActivity, "Instagram is not installed!", Toast.LENGTH_SHORT).show();
            return;
        }

        // The caption reaches the clipboard only after the chooser has started without an
        // exception, and the user is told to paste it.
        ClipboardManager clipboard = (ClipboardManager) UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", text);
        clipboard.setPrimaryClip(clip);

        Toast.makeText(UnityPlayer.currentActivity, "We have copied your caption for you to paste!", Toast.LENGTH_LONG).show();
    }

    /**
     * Same flow as openInstagram, aimed at com.tumblr: package check, required image, chooser,
     * then the caption copied to the clipboard.
     */
    public static void openTumblr(String text) {
        final PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
        // Check if installed
        try {
            ApplicationInfo info = pm.getApplicationInfo("com.tumblr", 0);
            if (!info.enabled)
                return;
        } catch (android.content.pm.PackageManager.NameNotFoundException e){
            Toast.makeText(UnityPlayer.currentActivity, "Tumblr is not installed!", Toast.LENGTH_SHORT).show();
            return;
        }

        // Copy asset
        File f = getShareImage("channel_share.jpg");
        if (f == null) {
            return;
        }

        Uri uri = FileProvider.getUriForFile(UnityPlayer.currentActivity,
                UnityPlayer.currentActivity.getPackageName() + ".plugin.invite.provider", f);
        Intent share = new Intent(Intent.ACTION_SEND);
        // add uri
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.putExtra(Intent.EXTRA_TEXT, text);
        share.setType("image/*");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.setPackage("com.tumblr");

        try {
            Intent chooser = Intent.createChooser(share,"Share to");
            UnityPlayer.currentActivity.startActivity(chooser);
        } catch(android.content.ActivityNotFoundException ex){
            Toast.makeText(UnityPlayer.currentActivity, "Tumblr is not installed!", Toast.LENGTH_SHORT).show();
            return;
        }

        ClipboardManager clipboard = (ClipboardManager) UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", text);
        clipboard.setPrimaryClip(clip);

        Toast.makeText(UnityPlayer.currentActivity, "We have copied your caption for you to paste!", Toast.LENGTH_LONG).show();
    }

    /**
     * Text-only share to com.twitter.android after the same installed-and-enabled check; no image
     * is attached.
     */
    public static void openTwitter(String text) {
        final PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
        // Check if installed
        try {
            ApplicationInfo info = pm.getApplicationInfo("com.twitter.android", 0);
            if (!info.enabled)
                return;
        } catch (android.content.pm.PackageManager.NameNotFoundException e){
            Toast.makeText(UnityPlayer.currentActivity, "Twitter is not installed!", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, text);
        share.setType("text/plain");
        share.setPackage("com.twitter.android");

        try {
            Intent chooser = Intent.createChooser(share,"Share to");
            UnityPlayer.currentActivity.startActivity(chooser);
        } catch(android.content.ActivityNotFoundException ex){
            Toast.makeText(UnityPlayer.currentActivity, "Twitter is not installed!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike Instagram and Tumblr, the image is optional here: when getShareImage returns null the
     * intent falls back to text/plain.
     */
    public static void openTelegram(String text) {
        final PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
        // Check if installed
        try {
            ApplicationInfo info = pm.getApplicationInfo("org.telegram.messenger", 0);
            if (!info.enabled)
                return;
        } catch (android.content.pm.PackageManager.NameNotFoundException e){
            Toast.makeText(UnityPlayer.currentActivity, "Telegram is not installed!", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, text);
        File f = getShareImage("channel_share.jpg");
        if (f != null) {
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(UnityPlayer.currentActivity,
                    UnityPlayer.currentActivity.getPackageName() + ".plugin.invite.provider",
                    f));
            share.setType("image/*");
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            share.setType("text/plain");
        }
        share.setPackage("org.telegram.messenger");

        try {
            Intent chooser = Intent.createChooser(share,"Send to");
            UnityPlayer.currentActivity.startActivity(chooser);
        } catch (android.content.ActivityNotFoundException ex){
            Toast.makeText(UnityPlayer.currentActivity, "Telegram is not installed!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as openTelegram, aimed at com.discord.
     */
    public static void openDiscord(String text) {
        final PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
        // Check if installed
        try {
            ApplicationInfo info = pm.getApplicationInfo("com.discord", 0);
            if (!info.enabled)
                return;
        } catch (android.content.pm.PackageManager.NameNotFoundException e){
            Toast.makeText(UnityPlayer.currentActivity, "Discord is not installed!", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, text);
        File f = getShareImage("channel_share.jpg");
        if (f != null) {
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(UnityPlayer.currentActivity,
                    UnityPlayer.currentActivity.getPackageName() + ".plugin.invite.provider",
                    f));
            share.setType("image/*");
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            share.setType("text/plain");
        }
        share.setPackage("com.discord");

        try {
            Intent chooser = Intent.createChooser(share,"Send to");
            UnityPlayer.currentActivity.startActivity(chooser);
        } catch (android.content.ActivityNotFoundException ex){
            Toast.makeText(UnityPlayer.currentActivity, "Discord is not installed!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Form-encodes as UTF-8, so "Play now & win" becomes Play+now+%26+win; any exception,
     * including one from a null text, yields an empty string.
     */
    private static String urlEncode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Fills the create-pin web URL with the three encoded values and opens it as a VIEW intent
     * limited to com.pinterest; if no activity there handles it, the toast reports the app as not
     * installed.
     */
    public static void openPinterest(String text, String media, String url) {
        // Format the URL.
        final String pinterestUrl = "https://www.pinterest.com/pin/create/button/?" +
                "url=%s&media=%s&description=%s";
        // Escape the URL parameters.
        final String pinUrl = String.format(pinterestUrl, urlEncode(url), urlEncode(media), urlEncode(text));

        Intent share = new Intent(Intent.ACTION_VIEW, Uri.parse(pinUrl));
        share.setPackage("com.pinterest");
        try {
            UnityPlayer.currentActivity.startActivity(share);
        } catch(android.content.ActivityNotFoundException ex){
            Toast.makeText(UnityPlayer.currentActivity, "Pinterest is not installed!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shares text through the system chooser, attaching the image at path when it resolves; path
     * must not be null, and an empty path means text only.
     */
    public static void commonShareWithImage(String text, String path) {

        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT, text);
            File f = null;
            if (!path.isEmpty()) {
                f = getShareImage(path);
            }
            if (f != null) {
                Uri imageUri = FileProvider.getUriForFile(UnityPlayer.currentActivity,
                        UnityPlayer.currentActivity.getPackageName() + ".plugin.invite.provider",
                        f);
                share.putExtra(Intent.EXTRA_STREAM, imageUri);
                share.setType("image/*");
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                Intent chooser = Intent.createChooser(share,"Share to");

                // Each activity returned for the chooser intent is also granted read access to the
                // image URI, besides the grant flag set on the inner intent.
                List<ResolveInfo> resInfoList = UnityPlayer.currentActivity.getPackageManager()
                        .queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY);

                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    UnityPlayer.currentActivity.grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                UnityPlayer.currentActivity.startActivity(chooser);
            } else {
                share.setType("text/plain");
                Intent chooser = Intent.createChooser(share,"Share to");
                UnityPlayer.currentActivity.startActivity(chooser);
            }

        } catch(android.content.ActivityNotFoundException ex){
            Toast.makeText(UnityPlayer.currentActivity, "Failed To Share!", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * True only for a package that exists and is enabled; a disabled package and a missing one
     * both give false.
     */
    public static boolean isAppInstalled(String pkg){
        final PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
            if (!info.enabled) {
                return false;
            } else {
                return true;
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e){
            return false;
        }
    }

    /**
     * Reports the telephony hardware feature, not whether an SMS app is installed.
     */
    public static boolean isSMSEnabled() {
        if (UnityPlayer.currentActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            return true;
        }
        return false;
    }

    /**
     * True when some activity resolves a mailto: SENDTO, the same kind of intent openEmail queries
     * before sending.
     */
    public static boolean isEmailEnabled() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        if (intent.resolveActivity(UnityPlayer.currentActivity.getPackageManager()) != null) {
            return true;
        }
        return false;
    }

    /**
     * Shows text as a long toast on the current Unity activity, usable from Unity code for plain
     * messages.
     */
    public static void ToastText(String text){
        Toast.makeText(UnityPlayer.currentActivity, text, Toast.LENGTH_LONG).show();
    }
}
