/*
 * Plays the uni-app runtime and the phone's devices for the plugins under Robolectric, one text
 * line at a time. start() reads the plugin registry, registers sensors, grants permissions and
 * opens the host activity with a page instance. Each line() then runs either a device action
 * (lines starting with @) or a script method call. Afterwards it runs due main-thread work and
 * starts any requested services. Every reaction is printed to stdout and appended to output as an
 * event, callback, return, error, speaker, notification or activity line. run() does this for a
 * script file; other tests call start, line and shutDown themselves.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.otaliastudios.cameraview.CameraView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import io.dcloud.PandoraEntryActivity;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.util.DataSource;

/**
 * The app's start: plays the uni-app runtime's part (reads the plugin registry, creates modules and
 * components, calls their script methods) and the devices' part, line by line from a script file.
 * Run: mvn -q -Pexample test -Dscript=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    /** Every line printed, for tests that run the host. */
    public final List<String> output = Collections.synchronizedList(new ArrayList<>());
    /**
     * Plugin name to class name, from the nativePlugins groups of the registry asset.
     */
    private final Map<String, String> mRegistry = new HashMap<>();
    /**
     * Plugins created so far, by name; each name gets one instance for the whole host.
     */
    private final Map<String, Object> mPlugins = new HashMap<>();
    /**
     * The reverse of mPlugins, so the page's event listener can name the component that fired.
     */
    private final Map<Object, String> mNames = new HashMap<>();
    /**
     * One controller per started service component, kept until the service is stopped or the host
     * shuts down.
     */
    private final Map<ComponentName, ServiceController<? extends Service>> mServices = new HashMap<>();
    /**
     * The host last started. speaker() prints through it, so start must run first.
     */
    private static ExampleHost sCurrent;
    /**
     * For each player, the uptime at which its start was last printed.
     */
    private final Map<Object, Long> mAnnounced = new HashMap<>();
    /**
     * Maps an asset's start offset in the package to its asset path. assets() fills it and
     * source() reads it.
     */
    private static final Map<Long, String> sAssets = new HashMap<>();
    private ActivityController<PandoraEntryActivity> mController;
    private WXSDKInstance mInstance;
    /**
     * The current line's label, either the @ word or plugin.method, used when main-thread work
     * throws.
     */
    private String mLabel;

    @Test
    public void run() throws Exception {
        // Without -Dscript the test returns at once, so normal test runs pass through it.
        String script = System.getProperty("script");
        if (script == null) {
            System.out.println("usage: mvn -q -Pexample test -Dscript=FILE");
            return;
        }
        ShadowLog.stream = System.out;
        List<String> lines = Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8);
        // The whole script goes to start, so sensors named anywhere in it exist before the page
        // opens.
        start(lines);
        for (String line : lines) {
            line(line);
        }
        shutDown();
    }

    /** The app's process ends: its services are destroyed, and the page if still open. */
    public void shutDown() {
        for (ServiceController<? extends Service> controller : mServices.values()) {
            controller.destroy();
        }
        mServices.clear();
        // A @destroy line may already have ended the activity, so it is not driven through its
        // lifecycle twice.
        if (!mController.get().isDestroyed()) {
            mController.pause().stop().destroy();
        }
    }

    /** Opens the page: the host activity, the registry, and each sensor the script names. */
    public void start(List<String> script) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (InputStream in = app.getAssets().open("dcloud_uniplugins.json")) {
            JSONObject registry = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (Object group : registry.getJSONArray("nativePlugins")) {
                for (Object plugin : ((JSONObject) group).getJSONArray("plugins")) {
                    mRegistry.put(((JSONObject) plugin).getString("name"), ((JSONObject) plugin).getString("class"));
                }
            }
        }
        // Only @sensor lines are looked at here, and only to register the sensor; the lines are
        // not run.
        for (String line : script) {
            String[] words = line.trim().split("\\s+");
            if (words[0].equals("@sensor")) {
                sensor(words[1]);
            }
        }
        // Set before anything can start a sound, because speaker() reads it.
        sCurrent = this;
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        // Grants every permission the app's package requests, so permission checks pass.
        shadowOf(app).grantPermissions(permissions);
        assets(app, "");
        // A media player opened from an asset file descriptor sees the asset's path, found through
        // the start offset, so mediaInfo can find and time the WAV.
        DataSource.setFileDescriptorTransform((fd, offset) -> source(offset));
        ShadowMediaPlayer.setMediaInfoProvider(this::mediaInfo);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        mController = Robolectric.buildActivity(PandoraEntryActivity.class).setup();
        // Events the page instance receives are printed as event, then the component's registered
        // name, the type and the JSON params.
        mInstance = new WXSDKInstance(mController.get(), (component, type, params) ->
                print("event " + mNames.get(component) + "." + type + " " + JSON.toJSONString(params)));
    }

    /** Runs one script line. */
    public void line(String line) throws Exception {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        // At most three parts: the command, its first argument and all the rest verbatim. For
        // example, Sport start [...] gives Sport, start and the JSON array.
        String[] words = line.split("\\s+", 3);
        String rest = words.length > 2 ? words[2] : "";
        mLabel = words[0].startsWith("@") ? words[0] : words[0] + "." + words[1];
        switch (words[0]) {
            case "@wait":
                long ms = Long.parseLong(words[1]);
                // Waits pass in 10 ms slices of real sleep plus looper time, so threads and the
                // mock server make real progress while main-thread tasks fall due. A wait of 2100
                // ms is 210 slices.
                for (long passed = 0; passed < ms; passed += 10) {
                    Thread.sleep(10);
                    idle(Duration.ofMillis(10));
                    startServices();
                }
                break;
            case "@sensor":
                // Values may follow the sensor name: @sensor step_counter 1000 gives readings
                // [1000], and a bare name sends an event with no values.
                String[] values = (words[1] + " " + rest).trim().split("\\s+");
                Sensor sensor = sensor(values[0]);
                float[] readings = new float[values.length - 1];
                for (int i = 1; i < values.length; i++) {
                    readings[i - 1] = Float.parseFloat(values[i]);
                }
                // Stamped with System.nanoTime, so later events carry later timestamps.
                SensorEvent event = SensorEventBuilder.newBuilder(sensor, readings).setTimestamp(System.nanoTime()).build();
                shadowOf(sensorManager()).sendSensorEventToListeners(event, sensor);
                break;
            case "@result":
                ShadowActivity activity = shadowOf(mController.get());
                ShadowActivity.IntentForResult started = activity.getNextStartedActivityForResult();
                // rest is either a JSON object of extras, or a URI optionally followed by one.
                String[] parts = rest.split("\\s+", 2);
                Intent data = new Intent();
                String extras = rest;
                if (!rest.isEmpty() && !rest.startsWith("{")) {
                    data.setData(Uri.parse(parts[0]));
                    extras = parts.length > 1 ? parts[1] : "";
                }
                data.putExtras(bundle(extras));
                // words[1] is the result code. It is delivered for the next started-for-result
                // request the shadow activity holds.
                activity.receiveResult(started.intent, Integer.parseInt(words[1]), data);
                break;
            case "@location":
                String[] fix = (words[1] + " " + rest).trim().split("\\s+");
                Location location = new Location(LocationManager.GPS_PROVIDER);
                location.setLatitude(Double.parseDouble(fix[0]));
                location.setLongitude(Double.parseDouble(fix[1]));
                // Accuracy defaults to 5 and altitude to 0 when the line gives only latitude and
                // longitude.
                location.setAccuracy(fix.length > 2 ? Float.parseFloat(fix[2]) : 5);
                location.setAltitude(fix.length > 3 ? Double.parseDouble(fix[3]) : 0);
                location.setTime(System.currentTimeMillis());
                location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                        .simulateLocation(location);
                break;
            case "@picture":
                // words[1] names the component holding the camera, and rest is the path of the
                // file to send.
                CameraDevice.picture(camera(words[1]), Files.readAllBytes(Paths.get(rest)));
                break;
            case "@frame":
                CameraDevice.frame(camera(words[1]), Files.readAllBytes(Paths.get(rest)));
                // A 300 ms wait follows each frame, so work the frame starts can run before the
                // next line.
                line("@wait 300");
                break;
            case "@video":
                CameraDevice.video(camera(words[1]), new File(rest));
                break;
            case "@click":
                Context context = RuntimeEnvironment.getApplication();
                // rest is an id resource name in the app package, looked up in the component's
                // host view.
                int id = context.getResources().getIdentifier(rest, "id", context.getPackageName());
                ((WXComponent<?>) plugin(words[1])).getHostView().findViewById(id).performClick();
                break;
            case "@pause":
                mController.pause();
                break;
            case "@resume":
                mController.resume();
                break;
            case "@destroy":
                mController.pause().stop().destroy();
                break;
            case "@activity":
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(words[1]));
                intent.putExtras(bundle(rest));
                // setup runs the activity through create, start and resume. If it finished itself
                // in that time, that is printed.
                Activity other = Robolectric.buildActivity(Class.forName(words[1]).asSubclass(Activity.class), intent).setup().get();
                if (other.isFinishing()) {
                    print("activity " + words[1] + " finished");
                }
                break;
            case "@notifications":
                NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                for (StatusBarNotification posted : manager.getActiveNotifications()) {
                    Bundle text = posted.getNotification().extras;
                    // Title and text are read from the standard extras keys.
                    print("notification " + posted.getId() + " " + text.getCharSequence("android.title")
                            + " | " + text.getCharSequence("android.text"));
                }
                break;
            default:
                // Anything else is Plugin method [args]; with no args, the method is called with
                // none.
                call(words[0], words[1], rest.isEmpty() ? new JSONArray() : JSON.parseArray(rest));
        }
        // Runs the main-thread work the line left due now, then starts any services it requested.
        idle(Duration.ZERO);
        startServices();
    }

    /** Runs the main thread's due work; what throws there is printed, and the page goes on. */
    private void idle(Duration time) {
        try {
            // Printing the exception with the line's label keeps the script running.
            shadowOf(Looper.getMainLooper()).idleFor(time);
        } catch (RuntimeException e) {
            print("error " + mLabel + " " + e);
        }
    }

    /** The plugin registered as name, created when a line first names it. */
    public Object plugin(String name) throws Exception {
        Object plugin = mPlugins.get(name);
        if (plugin == null) {
            Class<?> type = Class.forName(mRegistry.get(name));
            if (UniModule.class.isAssignableFrom(type)) {
                // Modules need a no-argument constructor and are bound to the page instance.
                plugin = type.getConstructor().newInstance();
                ((UniModule) plugin).bindInstance(mInstance);
            } else {
                // Components are built with the page instance, no parent, and data carrying their
                // name.
                plugin = type.getConstructor(WXSDKInstance.class, WXVContainer.class, BasicComponentData.class)
                        .newInstance(mInstance, null, new BasicComponentData(name));
            }
            mPlugins.put(name, plugin);
            mNames.put(plugin, name);
            mController.get().addPlugin(plugin);
            if (plugin instanceof WXComponent) {
                ((WXComponent<?>) plugin).createView();
            }
        }
        return plugin;
    }

    private void call(String name, String methodName, JSONArray args) throws Exception {
        Object plugin = plugin(name);
        Method method = null;
        // Matches by name, argument count and a script annotation. If several match, the last one
        // found wins.
        for (Method candidate : plugin.getClass().getMethods()) {
            if (candidate.getName().equals(methodName) && candidate.getParameterCount() == args.size()
                    && (candidate.isAnnotationPresent(UniJSMethod.class) || candidate.isAnnotationPresent(JSMethod.class))) {
                method = candidate;
            }
        }
        if (method == null) {
            print("error " + name + "." + methodName + " no such script method");
            return;
        }
        Object[] values = new Object[args.size()];
        for (int i = 0; i < values.length; i++) {
            Class<?> type = method.getParameterTypes()[i];
            // The literal $cb becomes a callback printed under plugin.method. Other values are
            // converted to the parameter type by fastjson.
            values[i] = "$cb".equals(args.get(i)) ? callback(name + "." + methodName)
                    : TypeUtils.cast(args.get(i), type, ParserConfig.getGlobalInstance());
        }
        UniJSMethod uni = method.getAnnotation(UniJSMethod.class);
        JSMethod weex = method.getAnnotation(JSMethod.class);
        // A method with neither annotation never gets here, because the search required one.
        boolean uiThread = uni != null ? uni.uiThread() : weex.uiThread();
        Method target = method;
        Object[] result = new Object[1];
        Runnable invoke = () -> {
            try {
                result[0] = target.invoke(plugin, values);
                if (target.getReturnType() != void.class) {
                    print("return " + name + "." + methodName + " " + JSON.toJSONString(result[0]));
                }
            } catch (InvocationTargetException e) {
                // The method's own exception is printed, unwrapped from the reflective wrapper.
                print("error " + name + "." + methodName + " " + e.getCause());
            } catch (IllegalAccessException e) {
                print("error " + name + "." + methodName + " " + e);
            }
        };
        // uiThread methods run right here on the test's main thread, and others on a new thread
        // that is joined. Either way the call has returned when line goes on, and whatever it
        // posted to the main looper runs in the idle afterwards.
        if (uiThread) {
            invoke.run();
        } else {
            Thread worker = new Thread(invoke);
            worker.start();
            worker.join();
        }
    }

    private UniJSCallback callback(String name) {
        return new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                // Strings print as they are, so JSON text sent as a string is not quoted again.
                print("callback " + name + " " + (data instanceof String ? data : JSON.toJSONString(data)));
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                // Keep-alive callbacks print the same way each time they fire.
                invoke(data);
            }
        };
    }

    /** The CameraView in the host view of component name. */
    private CameraView camera(String name) throws Exception {
        View view = ((WXComponent<?>) plugin(name)).getHostView();
        List<View> views = new ArrayList<>(List.of(view));
        // Searches breadth-first through the host view's children until it finds a CameraView. The
        // component must contain one, or the queue runs empty and remove throws.
        while (!(view instanceof CameraView)) {
            view = views.remove(0);
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                views.add(((ViewGroup) view).getChildAt(i));
            }
        }
        return (CameraView) view;
    }

    /** Creates and starts each service the code asked Android to start, and stops those it stopped. */
    private void startServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Drains every start request since the last call. A component already running gets the new
        // intent through startCommand instead of a second instance.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ServiceController<? extends Service> controller = mServices.get(intent.getComponent());
            if (controller == null) {
                try {
                    controller = Robolectric.buildService(Class.forName(intent.getComponent().getClassName())
                            .asSubclass(Service.class), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                mServices.put(intent.getComponent(), controller);
            }
            controller.withIntent(intent).startCommand(0, 1);
        }
        // Stopped services are destroyed and forgotten, so a later start creates a fresh instance.
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> controller = mServices.remove(intent.getComponent());
            if (controller != null) {
                controller.destroy();
            }
        }
    }

    private Sensor sensor(String name) {
        int type;
        switch (name) {
            case "step_counter": type = Sensor.TYPE_STEP_COUNTER; break;
            case "step_detector": type = Sensor.TYPE_STEP_DETECTOR; break;
            case "pressure": type = Sensor.TYPE_PRESSURE; break;
            case "accelerometer": type = Sensor.TYPE_ACCELEROMETER; break;
            // Only these four names are known; any other name stops the host with an exception.
            default: throw new IllegalArgumentException("unknown sensor " + name);
        }
        Sensor sensor = sensorManager().getDefaultSensor(type);
        // Reuses a sensor already registered, so the same Sensor object serves start and every
        // later line.
        if (sensor == null) {
            sensor = ShadowSensor.newInstance(type);
            shadowOf(sensorManager()).addSensor(sensor);
        }
        return sensor;
    }

    private SensorManager sensorManager() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /** The speaker: a sound source lasts as long as its WAV data, and prints when it starts. */
    private ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        String name;
        try {
            // The data source string is private in DataSource, so it is read by reflection.
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            name = (String) field.get(source);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        int duration = 1000;
        // Web addresses are fetched, existing files are read, and anything else is opened as an
        // asset path.
        try (InputStream in = name.startsWith("http") ? new URL(name).openStream() : new File(name).isFile()
                ? new FileInputStream(name) : RuntimeEnvironment.getApplication().getAssets().open(name)) {
            byte[] wav = in.readAllBytes();
            // The WAV byte rate, read little-endian at offset 28 of the header; the sound data
            // follows a 44-byte header.
            int byteRate = (wav[28] & 0xff) | (wav[29] & 0xff) << 8 | (wav[30] & 0xff) << 16 | (wav[31] & 0xff) << 24;
            // For example, 16044 bytes at 32000 bytes a second last 16000 * 1000 / 32000 = 500 ms.
            // A zero byte rate throws, and the 1000 ms default stays.
            duration = (int) ((wav.length - 44) * 1000L / byteRate);
        } catch (Exception notAWavFile) {
            // a web address or another format: the default length
        }
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(duration, 0);
        // The player may schedule its first event twice: one start is announced once.
        info.scheduleEventAtOffset(1, (player, shadow) -> {
            // put returns the uptime announced before. When that equals now, this start was
            // already printed.
            if (!Long.valueOf(SystemClock.uptimeMillis()).equals(mAnnounced.put(player, SystemClock.uptimeMillis()))) {
                speaker(name);
            }
        });
        return info;
    }

    static void speaker(String source) {
        // Needs start to have run, since sCurrent is set there.
        sCurrent.print("speaker " + source);
    }

    /** The asset whose data starts at offset in the app's package, as a file descriptor shows it. */
    static String source(long offset) {
        // An offset with no asset prints as fd@ followed by the offset.
        return sAssets.getOrDefault(offset, "fd@" + offset);
    }

    private static void assets(Application app, String folder) throws Exception {
        for (String name : app.getAssets().list(folder)) {
            String path = folder.isEmpty() ? name : folder + "/" + name;
            // Only a file that can be opened as a descriptor gets an entry. Folders fail here and
            // are walked instead, but at the top level only the sound folder is.
            try (AssetFileDescriptor afd = app.getAssets().openFd(path)) {
                sAssets.put(afd.getStartOffset(), path);
            } catch (Exception folderOrPacked) {
                if (!folder.isEmpty() || name.equals("sound")) {
                    assets(app, path);
                }
            }
        }
    }

    private static Bundle bundle(String json) {
        Bundle bundle = new Bundle();
        if (!json.trim().isEmpty()) {
            for (Map.Entry<String, Object> entry : JSON.parseObject(json).entrySet()) {
                Object value = entry.getValue();
                // Integers and booleans keep their type. Longs, decimals, nested objects and null
                // become strings; for example, 2.5 becomes "2.5".
                if (value instanceof Integer) {
                    bundle.putInt(entry.getKey(), (Integer) value);
                } else if (value instanceof Boolean) {
                    bundle.putBoolean(entry.getKey(), (Boolean) value);
                } else {
                    bundle.putString(entry.getKey(), String.valueOf(value));
                }
            }
        }
        return bundle;
    }

    private void print(String line) {
        // output is synchronized because calls on worker threads print too.
        output.add(line);
        System.out.println(line);
    }
}
