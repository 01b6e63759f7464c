import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.account.AccountServiceFactory;
import com.galnotra.sdk.account.abroad.bean.AbroadAutoLoginParams;
import com.galnotra.sdk.base.model.ConfigParmsInfo;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.spi.ServiceManager;
import com.galnotra.sdk.core.async.CallResult;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.report.dap.DAPEvent;
import com.galnotra.sdk.report.dap.DAPPurchaseEvent;
import com.galnotra.sdk.report.dap.DapBaseEvent;
import com.galvadex.wgame.gp.PermissionsUtils;
import com.google.gson.Gson;
import com.solvobex.wgame.internationallibrary.InternationalActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import sdkserver.SdkServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The start: runs the app in Robolectric and drives it from a script, the way Unity and a user
 * would (see the README). Run as `-Dtest=Play -Dplay=<script>`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private final Set<String> deniedBefore = new HashSet<>();
    private ShadowActivity.PermissionsRequest answeredRequest;
    private int toastsSeen;
    private int dialogsSeen;
    private int broadcastsSeen;
    private boolean rootFinished;
    private boolean processEnded;
    private String lastReturned = "";

    public static void main(String[] args) {
        System.setProperty("play", args[0]);
        System.exit(JUnitCore.runClasses(Play.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        List<String> lines = Files.readAllLines(new File(System.getProperty("play")).toPath());
        SdkServer.start();
        SdkServer.pointAdjust(RuntimeEnvironment.getApplication());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), InternationalActivity.class);
        push(Robolectric.buildActivity(InternationalActivity.class, launch), -1);
        settle();
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                step(line.split("\\s+"));
            } catch (Throwable e) {
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                System.out.println("failed: " + cause);
            }
            settle();
        }
    }

    private void step(String[] w) throws Exception {
        for (int i = 1; i < w.length; i++) {
            w[i] = w[i].replace("$returned", lastReturned);
        }
        String[] args = Arrays.copyOfRange(w, Math.min(2, w.length), w.length);
        switch (w[0]) {
            case "call":
                invoke(top().getClass(), top(), w[1], args);
                break;
            case "sdk":
                invoke(LilithSDK.getInstance().getClass(), LilithSDK.getInstance(), w[1], args);
                break;
            case "static":
                // A static Java method, as Unity's AndroidJavaClass calls it (a Kotlin object's through INSTANCE).
                invoke(Class.forName(w[1]), null, w[2], Arrays.copyOfRange(w, 3, w.length));
                break;
            case "service":
                // A registered SDK service, as the game's code looks it up.
                Object service = ServiceManager.getInstance().require(Class.forName(w[1]));
                invoke(service.getClass(), service, w[2], Arrays.copyOfRange(w, 3, w.length));
                break;
            case "config":
                // A value the park config service would give the SDK.
                invoke(ConfigParmsInfo.class, LilithSDK.getInstance().getConfigParmsInfo(), w[1], args);
                break;
            case "powersave":
                // The user turns battery saver on or off.
                shadowOf(top().getSystemService(PowerManager.class)).setIsPowerSaveMode(w[1].equals("on"));
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
                break;
            case "click":
                View button = view(w[1]);
                if (!button.performClick()) {
                    System.out.println("nothing happens on " + w[1]);
                }
                break;
            case "row":
                // A list's row (from 0) as the user taps it, or the view named in that row.
                ViewGroup list = (ViewGroup) view(w[1]);
                int n = Integer.parseInt(w[2]);
                View row = list.getChildAt(n);
                if (w.length > 3) {
                    row.findViewById(top().getResources().getIdentifier(w[3], "id", top().getPackageName())).performClick();
                } else if (list instanceof AdapterView) {
                    ((AdapterView<?>) list).performItemClick(row, n, ((AdapterView<?>) list).getItemIdAtPosition(n));
                } else {
                    row.performClick();
                }
                break;
            case "navigate":
                // The page in the top screen's web view goes on to this address (a link or a redirect).
                WebView web = webView(top().getWindow().getDecorView());
                if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, w[1])) {
                    web.loadUrl(w[1]);
                }
                break;
            case "link":
                // The user taps link n (from 0) in a text.
                TextView linked = (TextView) view(w[1]);
                ((Spanned) linked.getText()).getSpans(0, linked.length(), ClickableSpan.class)[Integer.parseInt(w[2])].onClick(linked);
                break;
            case "bridge":
                // The page's script calls an object the top screen's web view gave it, by its name.
                Object bridge = shadowOf(webView(top().getWindow().getDecorView())).getJavascriptInterface(w[1]);
                invoke(bridge.getClass(), bridge, w[2], Arrays.copyOfRange(w, 3, w.length));
                break;
            case "loaderror":
                // The top screen's web page fails to load (the host is not found): its web view's client hears it.
                WebView failing = webView(top().getWindow().getDecorView());
                shadowOf(failing).getWebViewClient().onReceivedError(failing, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", shadowOf(failing).getLastLoadedUrl());
                break;
            case "type":
                ((TextView) view(w[1])).setText(String.join(" ", args.length > 0 ? args : new String[0]));
                break;
            case "check":
                ((CompoundButton) view(w[1])).setChecked(true);
                break;
            case "start":
                start(w);
                break;
            case "dialog":
                // A dialog the host shows over the top screen: built with the top activity, then the other arguments.
                for (Constructor<?> make : Class.forName(w[1]).getConstructors()) {
                    if (make.getParameterCount() == args.length + 1) {
                        Object[] values = new Object[args.length + 1];
                        values[0] = top();
                        for (int i = 0; i < args.length; i++) {
                            values[i + 1] = convert(args[i], make.getParameterTypes()[i + 1]);
                        }
                        ((Dialog) make.newInstance(values)).show();
                    }
                }
                break;
            case "newintent":
                // Android hands the running top activity a new intent (e.g. a link opened while it runs).
                Intent again = new Intent().setClass(RuntimeEnvironment.getApplication(), top().getClass());
                putExtras(again, w, 1);
                stack.get(stack.size() - 1).newIntent(again);
                break;
            case "broadcast":
                // A result broadcast, as the SDK sends it.
                Intent result = new Intent(Constants.BroadcastConstants.getRequiredAction(RuntimeEnvironment.getApplication()));
                putExtras(result, w, 1);
                RuntimeEnvironment.getApplication().sendBroadcast(result);
                break;
            case "guest":
                // The device already holds a guest account, as after an earlier session.
                AccountServiceFactory.getInstance().loginOrRegister(top(), new AbroadAutoLoginParams(), login ->
                        System.out.println("guest " + (login instanceof CallResult.Success ? ((CallResult.Success<? extends User, ?>) login).getData().getAppUid() : login)));
                break;
            case "install":
                // The device has this app, a share target: it takes a share of any type.
                PackageInfo app = new PackageInfo();
                app.packageName = w[1];
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
                ComponentName share = new ComponentName(w[1], w[1] + ".Share");
                IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
                filter.addDataType("*/*");
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(share);
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(share, filter);
                break;
            case "grant":
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Arrays.copyOfRange(w, 1, w.length));
                break;
            case "permissions":
                // As Unity asks: PermissionsUtils.from(activity).setPermissions(PermissionsUtils.<group>).
                String[] group = (String[]) PermissionsUtils.class.getField(w[1]).get(null);
                System.out.println("returned " + PermissionsUtils.from(top()).setPermissions(group));
                break;
            case "back":
                Dialog dialog = showingDialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    top().onBackPressed();
                }
                break;
            case "wait":
                long ms = Long.parseLong(w[1]);
                for (long t = 0; t < ms; t += 100) {
                    Thread.sleep(20);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - t)));
                }
                break;
            case "screen":
                System.out.println("screen " + top().getClass().getName() + " orientation=" + top().getRequestedOrientation());
                printTexts(top().getWindow().getDecorView(), "  ");
                Dialog shown = showingDialog();
                if (shown != null) {
                    System.out.println("  dialog:");
                    printTexts(shown.getWindow().getDecorView(), "    ");
                }
                break;
            case "shot":
                Dialog over = showingDialog();
                View root = (over != null ? over.getWindow() : top().getWindow()).getDecorView();
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(w[1])) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("saved " + w[1]);
                break;
            default:
                System.out.println("unknown line: " + String.join(" ", w));
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private View view(String idName) {
        Activity activity = top();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        if (id == 0) {
            // A system dialog's views, such as its buttons (button1, button2).
            id = activity.getResources().getIdentifier(idName, "id", "android");
        }
        Dialog dialog = showingDialog();
        View view = dialog != null ? dialog.findViewById(id) : null;
        if (view == null) {
            view = activity.findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on the screen");
        }
        return view;
    }

    private WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Finds a public method by name and argument count, as Unity's Java bridge does. */
    private void invoke(Class<?> type, Object target, String name, String[] args) throws Exception {
        for (Method method : type.getMethods()) {
            if (!method.getName().equals(name) || method.getParameterCount() != args.length) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                values[i] = convert(args[i], types[i]);
            }
            boolean onObject = target == null && !Modifier.isStatic(method.getModifiers());
            Object result = method.invoke(onObject ? type.getField("INSTANCE").get(null) : target, values);
            if (method.getReturnType() != void.class) {
                lastReturned = describe(result);
                System.out.println("returned " + lastReturned);
            }
            return;
        }
        throw new NoSuchMethodException(name + " with " + args.length + " arguments");
    }

    /** A value as text; the SDK's own objects with their fields. */
    private String describe(Object value) throws IllegalAccessException {
        if (value == null || !value.getClass().getName().startsWith("com.galnotra")) {
            return String.valueOf(value);
        }
        StringBuilder text = new StringBuilder(value.getClass().getSimpleName()).append(" {");
        for (Field field : value.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                text.append(' ').append(field.getName()).append('=').append(field.get(value));
            }
        }
        return text.append(" }").toString();
    }

    private Object convert(String value, Class<?> type) {
        if (value.equals("null")) {
            return null;
        } else if (value.equals("activity") && type.isInstance(top())) {
            return top();
        } else if (type == int.class || type == Integer.class) {
            return Integer.parseInt(value);
        } else if (type == long.class || type == Long.class) {
            return Long.parseLong(value);
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.parseBoolean(value);
        } else if (Map.class.isAssignableFrom(type)) {
            return map(value);
        } else if (DapBaseEvent.class.isAssignableFrom(type)) {
            // event:<name>{k=v} or purchase:<name>,<currency>,<revenue>,<orderId>{k=v}
            int brace = value.indexOf('{') < 0 ? value.length() : value.indexOf('{');
            String[] parts = value.substring(value.indexOf(':') + 1, brace).split(",");
            HashMap<String, String> params = brace < value.length() ? map(value.substring(brace)) : null;
            return value.startsWith("purchase:") ? new DAPPurchaseEvent(parts[0], parts[1], Double.parseDouble(parts[2]), parts[3], params)
                    : new DAPEvent(parts[0], params);
        } else if (value.equals("print") && type.isInterface()) {
            // A listener that prints each call it gets, e.g. "onLastDeeplinkRead [uri]".
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : type.getName();
                }
                System.out.println(method.getName() + " " + Arrays.toString(args));
                return null;
            });
        } else if (type != String.class && value.startsWith("{")) {
            return new Gson().fromJson(value, type);
        }
        return value;
    }

    /** {k=v,k2=v2} as a map. */
    private static HashMap<String, String> map(String text) {
        HashMap<String, String> map = new HashMap<>();
        for (String pair : text.substring(1, text.length() - 1).split(",")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                map.put(kv[0], kv[1]);
            }
        }
        return map;
    }

    private void start(String[] w) throws ClassNotFoundException, PackageManager.NameNotFoundException {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), w[1]);
        putExtras(intent, w, 2);
        launch(intent, -1);
    }

    /** Extras from key=value words: key:int=, key:long=, key:bool=, key:strings=a,b, key:LoginType= (an enum); uri= the data. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void putExtras(Intent intent, String[] w, int from) throws ClassNotFoundException {
        for (int i = from; i < w.length; i++) {
            String[] kv = w[i].split("=", 2);
            String[] key = kv[0].split(":", 2);
            String type = key.length > 1 ? key[1] : "";
            if (key[0].equals("uri")) {
                intent.setData(Uri.parse(kv[1]));
            } else if (type.equals("int")) {
                intent.putExtra(key[0], Integer.parseInt(kv[1]));
            } else if (type.equals("long")) {
                intent.putExtra(key[0], Long.parseLong(kv[1]));
            } else if (type.equals("bool")) {
                intent.putExtra(key[0], Boolean.parseBoolean(kv[1]));
            } else if (type.equals("strings")) {
                intent.putExtra(key[0], kv[1].split(","));
            } else if (!type.isEmpty()) {
                Class enumType = Class.forName("com.galnotra.sdk.common.constant." + type);
                intent.putExtra(key[0], (Serializable) Enum.valueOf(enumType, kv[1]));
            } else {
                intent.putExtra(key[0], kv[1]);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, int requestCode) throws ClassNotFoundException, PackageManager.NameNotFoundException {
        ComponentName component = intent.getComponent();
        if (component == null) {
            component = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        }
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            return; // the system permission dialog, answered by answerPermissionRequest
        }
        if (component == null || !component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            Intent target = intent.getParcelableExtra(Intent.EXTRA_INTENT); // a chooser's
            System.out.println("started outside the app: " + intent + (target != null ? " for " + target : ""));
            // The other app comes to the front, and the user comes back from it.
            stack.get(stack.size() - 1).pause().stop().restart().start().resume();
            return;
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && stack.get(0).get().getClass() == type) {
            // The launcher's intent for the running app brings its task to the front, with no new activity.
            System.out.println("brought to front " + type.getName());
            return;
        }
        System.out.println("started " + type.getName() + (intent.getExtras() != null ? " " + intent.getExtras() : ""));
        if (top().getClass() == type && isSingleTop(component)) {
            stack.get(stack.size() - 1).newIntent(intent); // a singleTop activity on top gets the intent
            return;
        }
        ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
        below.pause();
        push(Robolectric.buildActivity(type, intent), requestCode);
        below.stop();
    }

    private static boolean isSingleTop(ComponentName component) throws PackageManager.NameNotFoundException {
        return RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(component, 0).launchMode
                == ActivityInfo.LAUNCH_SINGLE_TOP;
    }

    private void push(ActivityController<? extends Activity> controller, int requestCode) {
        stack.add(controller);
        requestCodes.add(requestCode);
        controller.setup();
    }

    /** Lets the app settle, then does what Android would do with what it asked for. */
    private void settle() throws Exception {
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            printToastsAndDialogs();
            if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
                // The app's process is gone: nothing of it comes back.
                if (!processEnded) {
                    processEnded = true;
                    System.out.println("process ended");
                }
                return;
            }
            boolean moved = answerPermissionRequest();
            ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
            if (next != null) {
                launch(next.intent, next.requestCode);
                moved = true;
            }
            if (stack.size() > 1 && top().isFinishing()) {
                finishTop();
                moved = true;
            } else if (top().isFinishing() && !rootFinished) {
                rootFinished = true;
                System.out.println("finished " + top().getClass().getName());
            }
            if (!moved) {
                return;
            }
        }
    }

    private void finishTop() {
        ActivityController<? extends Activity> finished = stack.remove(stack.size() - 1);
        int requestCode = requestCodes.remove(requestCodes.size() - 1);
        Activity activity = finished.get();
        System.out.println("finished " + activity.getClass().getName());
        ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
        ShadowActivity shadow = shadowOf(activity);
        if (requestCode < 0 && shadow.getResultIntent() != null) {
            // A screen the host opened (start): its result goes back to the host.
            System.out.println("result " + shadow.getResultCode() + " " + shadow.getResultIntent().getExtras());
        }
        if (requestCode >= 0) {
            ReflectionHelpers.callInstanceMethod(Activity.class, below.get(), "onActivityResult",
                    ReflectionHelpers.ClassParameter.from(int.class, requestCode),
                    ReflectionHelpers.ClassParameter.from(int.class, shadow.getResultCode()),
                    ReflectionHelpers.ClassParameter.from(Intent.class, shadow.getResultIntent()));
        }
        finished.pause().stop();
        below.restart().start().resume();
        finished.destroy();
    }

    /**
     * Answers the system permission dialog: granted what was granted before (`grant`), denied the
     * rest. A second denial of the same permission is "don't ask again", as on Android.
     */
    private boolean answerPermissionRequest() {
        ShadowActivity shadow = shadowOf(top());
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request == null || request == answeredRequest) {
            return false;
        }
        answeredRequest = request;
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            String permission = request.requestedPermissions[i];
            results[i] = top().checkSelfPermission(permission);
            if (results[i] == PackageManager.PERMISSION_DENIED) {
                shadowOf(top().getPackageManager()).setShouldShowRequestPermissionRationale(permission, deniedBefore.add(permission));
            }
        }
        System.out.println("permission request " + Arrays.toString(request.requestedPermissions) + " answered " + Arrays.toString(results));
        top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    private void printToastsAndDialogs() {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Toast toast = toasts.get(toastsSeen);
            Object text = ReflectionHelpers.getField(shadowOf(toast), "text");
            // The SDK's toasts are views; their texts stand for the toast's text.
            if (text == null && toast.getView() != null) {
                List<String> texts = new ArrayList<>();
                collectTexts(toast.getView(), texts);
                text = String.join(" ", texts);
            }
            System.out.println("toast " + text);
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            List<String> texts = new ArrayList<>();
            collectTexts(dialogs.get(dialogsSeen).getWindow().getDecorView(), texts);
            System.out.println("dialog " + dialogs.get(dialogsSeen).getClass().getName() + " " + texts);
        }
        // The SDK's broadcasts to other apps (its outside action).
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (; broadcastsSeen < sent.size(); broadcastsSeen++) {
            if (Constants.BroadcastConstants.getRequiredOutsideAction(RuntimeEnvironment.getApplication()).equals(sent.get(broadcastsSeen).getAction())) {
                System.out.println("outside broadcast " + sent.get(broadcastsSeen).getExtras());
            }
        }
    }

    private void printTexts(View view, String indent) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        for (String text : texts) {
            System.out.println(indent + text);
        }
    }

    private static String idName(View view) {
        return view.getId() != View.NO_ID ? view.getResources().getResourceEntryName(view.getId()) + ": " : "";
    }

    private void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(idName(view) + ((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            // An empty field shows as its hint, e.g. "et_email: (Email address)".
            texts.add(idName(view) + "(" + ((TextView) view).getHint() + ")");
        }
        if (view instanceof ImageView && view.getContentDescription() != null) {
            // An image button shows as its label, e.g. "iv_close: [Close]".
            texts.add(idName(view) + "[" + view.getContentDescription() + "]" + (view.isEnabled() ? "" : " (off)"));
        }
        if (view instanceof WebView) {
            texts.add("web page " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
