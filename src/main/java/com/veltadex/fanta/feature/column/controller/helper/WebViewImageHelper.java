/*
 * Lets images in a WebView page open in the app's image viewer. The single shared instance injects
 * a script that collects every img src and passes the list to a page object named ViewImageHelper.
 * It also gives each image without an existing onclick, and not inside a link, a click handler
 * that calls viewImg. WebImageBridge provides Java methods with those names: it normalizes the
 * URLs, keeps the list, and on a click fills a Bundle with the list and the clicked index for
 * ImageViewerFragment. If viewImg runs before any list has arrived, the viewer opens with only the
 * clicked image.
 */
package com.veltadex.fanta.feature.column.controller.helper;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.veltadex.fanta.common.view.web.WebViewHelper;
import com.veltadex.fanta.feature.column.controller.ArgumentsProvider;
import com.veltadex.fanta.feature.imageviewer.view.fragment.ImageViewerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：在 WebView 加载的 url 中注入 javascript 代码片的工具类
 */
public final class WebViewImageHelper {

    /**
     * The holder class is initialized on the first getInstance call, and the JVM's class
     * initialization guarantees that only one instance is ever created.
     */
    private static final class SingletonHolder {
        private static final WebViewImageHelper INSTANCE = new WebViewImageHelper();
    }

    private WebViewImageHelper() {
    }

    public static WebViewImageHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 注入图片点击的代码片
     */
    public void injectImageClickScript(WebView webView) {
        // Every src goes into the list, including images inside links, but only unlinked images
        // without an existing onclick get the viewImg handler; taps on linked images are left to
        // the link.
        final String script = "(function() {" +
                "   var imgArray = document.getElementsByTagName('img');" +
                "   var imgArrayLength = imgArray.length;" +
                "   var imgSrcArray = [];" +
                "   for (var i = 0; i < imgArrayLength; ++i) {" +
                "       imgSrcArray.push(imgArray[i].src);" +
                "       if (!imgArray[i].onclick) {" +
                "           var flag = false;" +
                "           var imgParentNode = imgArray[i].parentNode;" +
                "           while (imgParentNode) {" +
                "               if (imgParentNode.nodeName == 'A') {" +
                "                   flag = true;" +
                "                   break;" +
                "               }" +
                "               imgParentNode = imgParentNode.parentNode;" +
                "           }" +
                "           if (!flag) {" +
                "               imgArray[i].onclick = function() {" +
                "                   ViewImageHelper.viewImg(this.src);" +
                "               };" +
                "           }" +
                "       }" +
                "   }" +
                "   ViewImageHelper.updateImgUriList(imgSrcArray);" +
                "})()";
        // The script is evaluated through WebViewHelper against the given WebView.
        WebViewHelper.getInstance().evaluateScript(webView, script);
    }

    /**
     * WebView 注入 JS 的回调
     */
    public final static class WebImageBridge {

        /**
         * Read and written only inside runnables posted to the WebView, so every access happens on
         * its UI thread.
         */
        private final List<Uri> imageUris = new ArrayList<>(0);
        /**
         * Without a controller, this same Bundle is reused on every click, and its image keys are
         * overwritten each time.
         */
        private Bundle arguments;
        /**
         * When present, a fresh Bundle is fetched from initJoinPoints on every click and replaces
         * the arguments field.
         */
        private ArgumentsProvider columnController;
        private final WebView webView;

        public WebImageBridge(Bundle arguments, @NonNull WebView webView) {
            this.arguments = arguments;
            this.webView = webView;
        }

        public WebImageBridge(ArgumentsProvider columnController, @NonNull WebView webView) {
            this.columnController = columnController;
            this.webView = webView;
        }

        /**
         * Null or empty input gives null. A source without an http or https scheme gets "https:"
         * prepended; then everything from the first "?" is cut, and then everything from the first
         * "!", so "a.png!thumb?x" becomes "a.png".
         */
        private String normalizeImageUrl(String imageUri) {
            if (TextUtils.isEmpty(imageUri)) {
                return null;
            }
            if (!imageUri.startsWith("https:") && !imageUri.startsWith("http:")) {
                imageUri = "https:" + imageUri;
            }
            if (imageUri.contains("?")) {
                imageUri = imageUri.substring(0, imageUri.indexOf("?"));
            }
            if (imageUri.contains("!")) {
                imageUri = imageUri.substring(0, imageUri.indexOf("!"));
            }
            return imageUri;
        }

        /**
         * 更新图片地址列表
         */
        @JavascriptInterface
        public void updateImgUriList(final String[] imgUris) {
            // JavaScript interface calls arrive on a background thread, so the list update is
            // posted to the WebView's thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Each call replaces the whole list; a null array leaves it empty, and entries
                    // that normalize to null or empty are dropped.
                    imageUris.clear();
                    if (imgUris != null) {
                        for (final String imgUri : imgUris) {
                            final String normalizedImageUri = normalizeImageUrl(imgUri);
                            if (!TextUtils.isEmpty(normalizedImageUri)) {
                                imageUris.add(Uri.parse(normalizedImageUri));
                            }
                        }
                    }
                }
            });
        }

        /**
         * 打开图片查看页面
         */
        @JavascriptInterface
        public void viewImg(final String clickedImageUri) {
            // Posted for the same reason as the list update, so the list is never read while it is
            // being replaced.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    final String normalizedClickedImageUri = normalizeImageUrl(clickedImageUri);
                    if (!TextUtils.isEmpty(normalizedClickedImageUri)) {
                        // Comparison uses normalized strings and stops at the first equal entry;
                        // if none matches, the index stays 0 for a one-image list.
                        int imageIndex = 0;
                        boolean hasOutter = false;
                        final List<Uri> selectedImageUris;
                        for (int i = 0; i < imageUris.size(); ++i) {
                            if (normalizedClickedImageUri.equals(imageUris.get(i).toString())) {
                                imageIndex = i;
                                hasOutter = true;
                                break;
                            }
                        }
                        if (hasOutter) {
                            // Passes the stored list object itself; both possible lists are
                            // ArrayLists, which the cast in putParcelableArrayList requires.
                            selectedImageUris = imageUris;
                        } else {
                            selectedImageUris = new ArrayList<>(1);
                            selectedImageUris.add(Uri.parse(normalizedClickedImageUri));
                        }
                        if (columnController != null) {
                            arguments = columnController.initJoinPoints();
                        }
                        if (arguments == null) {
                            arguments = new Bundle();
                        }
                        // The viewer receives the list under "selected_images", the start position
                        // under "image_index", and deletion turned off.
                        arguments.putParcelableArrayList("selected_images", (ArrayList<? extends Parcelable>) selectedImageUris);
                        arguments.putInt("image_index", imageIndex);
                        arguments.putBoolean("deletable", false);
                        ImageViewerFragment.newInstance(arguments).postEventWithoutContext();
                    }
                }
            });
        }

    }
}
