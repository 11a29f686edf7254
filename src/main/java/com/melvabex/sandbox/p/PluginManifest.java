package com.melvabex.sandbox.p;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class PluginManifest {
    private static String ENTRY_KEY = "Entry";
    private static String DEPENDENCY_KEY = "Dependency";
    private static String CONFLICT_KEY = "Conflict";
    private static String TARGET_KEY = "Target";
    private static String VERSION_KEY = "Version";
    private static String SIGNATURE_KEY = "Signature";
    private static String SDK_MIN_KEY = "SDKMin";
    private static String SDK_MAX_KEY = "SDKMax";
    private static String ROOT_KEY = "Root";

    private static String AUTHOR_KEY = "Author";
    private static String DESCRIPTION_KEY = "Description";
    private static String TYPE_KEY = "Type";
    private static String LABEL_KEY = "Label";

    private static Comparator<int[]> INT_ARRAY_COMPARATOR = new Comparator<int[]>() {

        @Override
        public int compare(int[] lhs, int[] rhs) {
            return compareStart(lhs, rhs);
        }

        private int compareStart(int[] lhs, int[] rhs) {
            return lhs[0] - rhs[0];
        }
    };
    private CharSequence author;
    private CharSequence description;
    private String entryClass;
    private HashSet<String> dependencies = new HashSet<String>();
    private CharSequence label;
    private long size;
    private long timeStamp;

    private HashMap<String, List<int[]>> targetGames = new HashMap<String, List<int[]>>(); 
    private String type;

    public PackageInfo packageInfo;

    private PluginManifest() {
    }

    public PluginManifest(Context context, String apkPath) {
        this();
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_META_DATA);
        if (packageInfo == null) {
            throw new IllegalArgumentException("Not a plugin package: " + apkPath);
        }
        packageInfo.applicationInfo.sourceDir = apkPath;
        packageInfo.applicationInfo.publicSourceDir = apkPath;
        loadPackageInfo(packageInfo);
    }

    private void loadPackageInfo(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
        File sourceDir = new File(packageInfo.applicationInfo.sourceDir);
        timeStamp = sourceDir.lastModified();
        size = sourceDir.length();
        Bundle metadata = this.packageInfo.applicationInfo.metaData;
        if (metadata != null) {
            loadEntryClass(metadata);
            loadDependencies(metadata);
            loadTargets(metadata);
            loadMetadata(metadata);
        }
    }

    private void loadEntryClass(Bundle metadata) {
        entryClass = metadata.getString(ENTRY_KEY);
    }

    private void loadDependencies(Bundle metadata) {
        String deps = metadata.getString(DEPENDENCY_KEY);
        if (deps != null) {
            String[] deparr = deps.split(",");
            if (deparr != null) {
                for (int i = 0; i < deparr.length; i++) {
                    dependencies.add(deparr[i]);
                }
            }
        }
    }

    private void loadTargets(Bundle metadata) {
        for (String key : metadata.keySet()) {
            if (key.startsWith(TARGET_KEY)) {
                String target = metadata.getString(key);
                Object version = metadata.get(VERSION_KEY + key.substring(TARGET_KEY.length()));
                String vers = version == null ? null : version.toString();
                if (TextUtils.isEmpty(target) || TextUtils.isEmpty(vers)) {
                    continue;
                }
                List<int[]> list = new ArrayList<int[]>();
                if (vers.equals("*")) {
                    list.add(new int[]{0, Integer.MAX_VALUE});
                } else {
                    String[] verarr = vers.split(",");
                    if (verarr != null && verarr.length != 0) {
                        for (int i = 0; i < verarr.length; i++) {
                            if (verarr[i].contains("-")) {
                                String[] bounds = verarr[i].split("-");
                                list.add(new int[]{Integer.parseInt(bounds[0].trim()),
                                        bounds.length > 1 ? Integer.parseInt(bounds[1].trim()) : Integer.MAX_VALUE});
                            } else {
                                int ver = Integer.parseInt(verarr[i].trim());
                                list.add(new int[]{ver, ver});
                            }
                        }
                        Collections.sort(list, INT_ARRAY_COMPARATOR);
                        if (list.size() == 0) {
                            continue;
                        }
                    } else {
                        continue;
                    }
                }
                targetGames.put(target, list);
            }
        }
    }

    private void loadMetadata(Bundle metadata) {
        author = metadata.getString(AUTHOR_KEY);
        description = metadata.getString(DESCRIPTION_KEY);
        type = metadata.getString(TYPE_KEY);
        label = metadata.getString(LABEL_KEY);
    }

    public static boolean matches(String pattern, String target) {
        pattern += '\0';
        target += '\0';
        int pattern_length = pattern.length();
        int target_length = target.length();
        boolean[] pre = new boolean[pattern_length + 1];
        boolean[] cur = new boolean[pattern_length + 1];
        cur[0] = true;
        for (int i = 0; i < target_length; i++) {
            char t = target.charAt(i);
            pre = new boolean[pattern_length + 1];
            for (int j = 0; j < pattern_length; j++) {
                char p = pattern.charAt(j);
                if (cur[j] && p == '*') {
                    cur[j + 1] = true;
                }
                if (cur[j] && p == t) {
                    pre[j + 1] = true;
                }
                if (cur[j] && p == '.') {
                    pre[j + 1] = true;
                }
                if (cur[j] && p == '*') {
                    pre[j] = true;
                }
                if (cur[j] && p == '*') {
                    pre[j + 1] = true;
                }
            }
            cur = pre;
        }
        return pre[pattern_length];
    }

    public boolean available(String pkg, int version) {
        if (targetGames == null || targetGames.size() == 0) {
            return false;
        }
        for (Map.Entry<String, List<int[]>> entry : targetGames.entrySet()) {
            if (matches(entry.getKey(), pkg)) {
                if (entry.getValue() == null || entry.getValue().size() == 0) {
                    continue;
                }
                for (int[] vers : entry.getValue()) {
                    if (version >= vers[0] && version <= vers[1]) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public CharSequence getAuthor() {
        return author;
    }

    public CharSequence getDescription() {
        return description;
    }

    public String getEntryClass() {
        return entryClass;
    }

    public CharSequence getLabel() {
        return label;
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }


    public String getPackageName() {
        return packageInfo.packageName;
    }


    public long getSize() {
        return size;
    }

    public HashMap<String, List<int[]>> getTargetGames() {
        return targetGames;
    }

    public String getTargetPackageVers(String pack) {
        if (targetGames == null || targetGames.size() == 0) {
            return "NoN";
        }
        for (Map.Entry<String, List<int[]>> entry : targetGames.entrySet()) {
            String key = entry.getKey();
            boolean matches = matches(key, pack);
            if (matches && entry.getValue() != null && entry.getValue().size() != 0) {
                String vers = "";
                for (int[] ints : entry.getValue()) {
                    vers += ints[0] + "-" + ints[1] + "//";
                }
                return vers;
            }
        }
        return "NoN";
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getType() {
        return type;
    }

    public int getVercode() {
        return packageInfo.versionCode;
    }

    public boolean hasDependency() {
        return dependencies.size() > 0;
    }

    public void removeDependency(String pkg) {
        dependencies.remove(pkg);
    }

}
