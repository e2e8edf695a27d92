/*
 * Injects a patch dex into a PathClassLoader. It builds new dex elements through reflection on the
 * loader's pathList and puts them ahead of the existing ones, so patched classes win the lookup.
 * load prepares a fresh optimization directory beside the dex directory and picks the installer by
 * API level. It then checks the result by reading a static flag from a marker class through the
 * patched loader; a failed check removes the first element again and throws. unload removes the
 * first element from the loader that loaded this class. The change lasts only while the process is
 * alive.
 */
package com.q1.mender.loader.impl;

import android.content.Context;
import android.os.Build;

import com.q1.common.util.FileUtils;
import com.q1.mender.constant.CommonResultCode;
import com.q1.mender.entity.DexPatchResult;
import com.q1.mender.helper.Reflector;
import com.q1.mender.loader.IDexLoader;
import com.q1.mender.util.LogUtils;
import com.q1.mender.util.MenderFileUtils;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class DexLoader implements IDexLoader {

    /**
     * The outcome of the delete is only logged, so a failed delete does not stop loading.
     */
    private void deleteOptDir(File dir) {
        LogUtils.d("deleteOptDir: " + FileUtils.deleteDir(dir));
    }

    @Override
    public DexPatchResult load(Context appContext, String dexPatchPath) {

        DexPatchResult result = new DexPatchResult();
        LogUtils.d("DexLoader:  " + appContext.getClassLoader().getClass().getSimpleName());
        ClassLoader classLoader = appContext.getClassLoader();
        // Only a PathClassLoader is handled, since the installers take that type; any other loader
        // gives CODE_CLASS_LOADER_TYPE_ERROR without touching any files.
        if (!(classLoader instanceof PathClassLoader)) {
            result.setCode(CommonResultCode.CODE_CLASS_LOADER_TYPE_ERROR);
        } else {
            PathClassLoader pathClassLoader = (PathClassLoader) classLoader;
            File patchDexFile = new File(dexPatchPath);
            // The opt directory sits beside the dex's own directory: for /p/dex/a.dex it is
            // /p/opt. The path needs a parent directory, because dexDir is used here before the
            // try block.
            File dexDir = patchDexFile.getParentFile();
            File patchBaseDir = dexDir.getParentFile();
            File allDexOptDir = new File(patchBaseDir, "opt");
            // Clearing the directory first drops optimized output left by an earlier patch before
            // the new dex is optimized there.
            deleteOptDir(allDexOptDir);
            MenderFileUtils.createDirIfNotExist(allDexOptDir);
            LogUtils.d("optimizedDirectory: " + allDexOptDir.getAbsolutePath());
            List<File> additionalClassPathEntries = new ArrayList<File>();
            additionalClassPathEntries.add(patchDexFile);
            // Also catches the RuntimeException that install throws when the marker check fails,
            // and reports it as CODE_DEX_PATCH_LOAD_FAILED.
            try {
                SystemClassLoaderAdder.install(pathClassLoader, allDexOptDir, additionalClassPathEntries);
                result.setCode(CommonResultCode.CODE_OK);
                LogUtils.d("load dex successful");
            } catch (Exception e) {
                LogUtils.d("load dex failed with exception");
                e.printStackTrace();
                result.setCode(CommonResultCode.CODE_DEX_PATCH_LOAD_FAILED);
            } catch (Error e) {
                LogUtils.d("load dex failed with error");
                e.printStackTrace();
                result.setCode(CommonResultCode.CODE_DEX_PATCH_LOAD_FAILED);
            }
        }
        return result;
    }

    @Override
    public void unload() {
        // Uses the loader that loaded DexLoader itself, not a context's loader, and does nothing
        // unless it is a PathClassLoader.
        ClassLoader classLoader = getClass().getClassLoader();
        if (classLoader instanceof PathClassLoader) {
            try {
                SystemClassLoaderAdder.uninstallPatchDex((PathClassLoader) classLoader);
                LogUtils.e(" install successful");
            } catch (Reflector.ReflectedException e) {
                LogUtils.e(" install failed");
                e.printStackTrace();
            }
        }

    }

    /***
     * Installer for platform versions 19.
     */
    public static final class V19 {

        /**
         * For API 19 to 22. makeDexElements is looked up with ArrayList parameter types, so the
         * entries list must be an ArrayList at runtime, as the one built in load is. Per-file
         * IOExceptions are collected in suppressedExceptions, which is not read afterwards.
         */
        public static void install(PathClassLoader loader, List<File> additionalClassPathEntries,
                            File optimizedDirectory)
                throws Reflector.ReflectedException {
        	/* The patched class loader is expected to be a descendant of
             * dalvik.system.BaseDexClassLoader. We modify its
             * dalvik.system.DexPathList pathList field to add additional DEX
             * file entries.
             */
            ArrayList<IOException> suppressedExceptions = new ArrayList<>();
            Reflector pathListReflector = Reflector.with(
                    Reflector.with(loader).field("pathList").get()
            );

            Object[] newElements = (Object[]) pathListReflector.method(
                    "makeDexElements", ArrayList.class, File.class, ArrayList.class
            ).call(additionalClassPathEntries, optimizedDirectory, suppressedExceptions);

            Reflector dexElementsReflector = pathListReflector.field("dexElements");
            Object[] oldElements = (Object[]) dexElementsReflector.get();
            // The new array takes the runtime element type of the old one so it can be stored back
            // into dexElements. With 2 old elements and 1 new one, its length is 3 and the new
            // element is at index 0.
            Object[] combined = (Object[]) Array.newInstance(
                    oldElements.getClass().getComponentType(),
                    oldElements.length + newElements.length
            );
			/* Elements are added before original ones so that in case there are
			 * classes with same qualified name in multiple DEX files, the
			 * '#loadClass(String)' finds the one among added DEX files. */
            System.arraycopy(newElements, 0, combined, 0, newElements.length);
            System.arraycopy(oldElements, 0, combined, newElements.length, oldElements.length);
            dexElementsReflector.set(combined);
        }
    }

    /***
     * Installer for platform versions 23.
     */
    public static final class V23 {

        /**
         * For API 23 and above: the same front splice as V19, but the elements come from
         * makePathElements, looked up with List parameter types.
         */
        public static void install(PathClassLoader loader,
                                    List<File> additionalClassPathEntries,
                                    File optimizedDirectory)
                throws Reflector.ReflectedException {

			/* The patched class loader is expected to be a descendant of
             * dalvik.system.BaseDexClassLoader. We modify its
			 * dalvik.system.DexPathList pathList field to add additional DEX
			 * file entries.
			 */
            ArrayList<IOException> suppressedExceptions = new ArrayList<>();
            Reflector pathListReflector = Reflector.with(
                    Reflector.with(loader).field("pathList").get()
            );

            Object[] newElements = (Object[]) pathListReflector.method(
                    "makePathElements", List.class, File.class, List.class
            ).call(additionalClassPathEntries, optimizedDirectory, suppressedExceptions);

            Reflector dexElementsReflector = pathListReflector.field("dexElements");
            Object[] oldElements = (Object[]) dexElementsReflector.get();
            Object[] combined = (Object[]) Array.newInstance(
                    oldElements.getClass().getComponentType(),
                    oldElements.length + newElements.length
            );
			/* Elements are added before original ones so that in case there are
			 * classes with same qualified name in multiple DEX files, the
			 * '#loadClass(String)' finds the one among added DEX files. */
            System.arraycopy(newElements, 0, combined, 0, newElements.length);
            System.arraycopy(oldElements, 0, combined, newElements.length, oldElements.length);
            dexElementsReflector.set(combined);
        }
    }

    /***
     * Installation of additional class path entries into system class loader.
     */
    public static final class SystemClassLoaderAdder {

        /***
         * Checks if additional DEX file entries are already installed into VM's
         * system class loader.
         *
         * @param loader system class loader
         * @return {@code true} if the specified system class loader is already
         *      patched, {@code false} otherwise.
         */
        private static boolean checkDexInstall(PathClassLoader loader) {
            // Loads the marker class through the patched loader and reads its static isPatch
            // field; any ReflectedException leaves the result false.
            boolean isPatch = false;
            try {
                isPatch = (boolean) Reflector.on("com.q1.mender.loader.MenderTestDexLoad", true, loader).field("isPatch").get();
            } catch (Reflector.ReflectedException e) {
                //Do nothing.
            }
            LogUtils.w("checkDexInstall result:"+ isPatch);
            return isPatch;
        }

        /***
         * Installs additional class path entries into the system class loader or
         * throws exception. The installation is effective as long as VM process
         * is alive.
         *
         * @param loader system class loader
         * @param optimizedDirectory where optimized classes will be stored
         * @param additionalClassPathEntries array of entries
         * @throws Reflector.ReflectedException if install fails for any reason
         * @see #uninstallPatchDex(PathClassLoader)
         */
        static void install(PathClassLoader loader,
                            File optimizedDirectory,
                            List<File> additionalClassPathEntries)
                throws Reflector.ReflectedException {

            // Below API 19 neither installer runs before the marker check.
            int sdk = Build.VERSION.SDK_INT;
            if (sdk >= 23) {
                V23.install(loader, additionalClassPathEntries,
                        optimizedDirectory);
            } else if (sdk >= 19) {
                V19.install(loader, additionalClassPathEntries,
                        optimizedDirectory);
            }
            // On a false flag the first element is removed and a RuntimeException is thrown, which
            // load turns into a failure code.
            if (!checkDexInstall(loader)) {
                uninstallPatchDex(loader);
                throw new RuntimeException("mender install patch failed");
            }
        }

        /***
         * Removes the entry installed by this class.
         *
         * @param loader system class loader
         * @throws Reflector.ReflectedException if fails
         * @see #install(PathClassLoader, File, List)
         */
        @SuppressWarnings("JavadocReference")
        private static void uninstallPatchDex(PathClassLoader loader)
                throws Reflector.ReflectedException {
            Object pathList = Reflector.with(loader).field("pathList").get();
            Reflector dexElements = Reflector.with(pathList).field("dexElements");
            Object[] elements = (Object[]) dexElements.get();
			/* After hack exactly one additional element is on the beginning. */
            int newLength = elements.length - 1;
            // Removes only index 0, copying the elements from 1 onward: 3 elements become 2. With
            // a single element, newLength is 0 and the array is left as it is.
            if (newLength > 0) {
                Object[] remainingElements = (Object[]) Array.newInstance(
                        elements.getClass().getComponentType(), newLength
                );
                System.arraycopy(elements, 1, remainingElements, 0, newLength);
                Reflector.with(pathList).field("dexElements").set(remainingElements);
            }
        }
    }
}
