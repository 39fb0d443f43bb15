/*
 * Scans source folders on disk rather than the classpath. Each test walks the first-level folders
 * under ROOT whose names start with a letter from a to f, picks files by their text, turns their
 * paths into class names and loads them. Services go through an eagerly validating Retrofit;
 * models go through Gson's adapter lookup. Failures are gathered per class and reported together,
 * so one run lists every broken declaration.
 */
package com.veltadex.api.common;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Every Retrofit service of the api packages a to f is accepted by Retrofit with the Gson and
 * RxJava 1 factories the clients use: paths match their parameters, bodies sit on methods that
 * send one, and each answer model has a Gson adapter. Every model class of those packages can be
 * read by Gson (no JSON name declared twice along a class and its superclasses).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceDeclarationsTest {

    /**
     * A relative path, so files are found only when the tests run from the project folder; the
     * class-name conversion below also relies on it starting with src/main/java/.
     */
    private static final String ROOT = "src/main/java/com/veltadex/api";

    @Test
    public void everyServiceValidates() throws Exception {
        // validateEagerly makes create parse every method's annotations at once and throw on a bad
        // one, instead of waiting for the first call; the base URL is never contacted.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://127.0.0.1/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .validateEagerly(true)
                .build();
        List<String> services = new ArrayList<>();
        File[] packages = new File(ROOT).listFiles();
        // listFiles returns null when the folder does not exist.
        assertTrue("run from the project folder", packages != null);
        for (File dir : packages) {
            // Only the first character is compared, so a folder named feed is scanned and one
            // named gateway is not.
            if (dir.isDirectory() && dir.getName().charAt(0) >= 'a' && dir.getName().charAt(0) <= 'f') {
                collect(dir, services);
            }
        }
        // Guards against a scan that finds too few services, for example after a folder layout
        // change, which would otherwise pass with nothing checked.
        assertTrue(services.size() > 50);
        List<String> failures = new ArrayList<>();
        for (String name : services) {
            try {
                // The checked exception from Class.forName is not caught here, so a path that maps
                // to no loadable class fails the whole test instead of being listed.
                retrofit.create(Class.forName(name));
            } catch (RuntimeException e) {
                // Retrofit reports declaration errors as runtime exceptions; each one is recorded
                // with its class name so the loop goes on.
                failures.add(name + ": " + e.getMessage());
            }
        }
        if (!failures.isEmpty()) {
            fail(String.join("\n", failures));
        }
    }

    @Test
    public void everyModelHasAGsonAdapter() throws Exception {
        List<String> models = new ArrayList<>();
        for (File dir : new File(ROOT).listFiles()) {
            if (dir.isDirectory() && dir.getName().charAt(0) >= 'a' && dir.getName().charAt(0) <= 'f') {
                collectModels(dir, models);
            }
        }
        // Same guard as in the service test, with its own floor.
        assertTrue(models.size() > 100);
        Gson gson = new Gson();
        List<String> failures = new ArrayList<>();
        for (String name : models) {
            try {
                // Building the reflective adapter walks the class and its superclasses and throws
                // when two fields declare the same JSON name.
                gson.getAdapter(Class.forName(name));
            } catch (RuntimeException e) {
                failures.add(name + ": " + e.getMessage());
            }
        }
        if (!failures.isEmpty()) {
            fail(String.join("\n", failures));
        }
    }

    private static void collectModels(File dir, List<String> models) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                collectModels(file, models);
            } else if (file.getName().endsWith(".java") && file.getParentFile().getName().startsWith("model")) {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                // A plain text check: a file counts if both strings appear anywhere in it, and
                // only its top-level class is loaded.
                if (text.contains("public class ") && text.contains("@SerializedName")) {
                    String path = file.getPath().substring("src/main/java/".length());
                    // Example: src/main/java/com/veltadex/api/column/model/Course.java becomes
                    // com.veltadex.api.column.model.Course; replacing the platform separator keeps
                    // this working on Windows too.
                    models.add(path.substring(0, path.length() - ".java".length()).replace(File.separatorChar, '.'));
                }
            }
        }
    }

    private static void collect(File dir, List<String> services) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, services);
            } else if (file.getName().endsWith(".java")) {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                // Any public interface that imports from retrofit2.http counts as a service,
                // whatever package folder it sits in.
                if (text.contains("public interface") && text.contains("import retrofit2.http.")) {
                    String path = file.getPath().substring("src/main/java/".length());
                    services.add(path.substring(0, path.length() - ".java".length()).replace(File.separatorChar, '.'));
                }
            }
        }
    }
}
