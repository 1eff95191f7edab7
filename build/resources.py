#!/usr/bin/env python3
"""Build step (generate-sources): puts the AAR libraries' classes on the class path, compiles the
app's and the libraries' resources with Debian's aapt (R sources and a resource apk) and writes
Robolectric's test_config.properties."""
import glob, os, re, shutil, subprocess, zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(BASE, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def unpack_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
                with zipfile.ZipFile(z.open(name)) as jar:
                    for entry in jar.namelist():
                        if entry.endswith('.class'):
                            jar.extract(entry, dest)


def filtered_res(aar, dest):
    """Copies an AAR's res/ with the changes aapt 1 needs; returns the manifest's package."""
    with zipfile.ZipFile(aar) as z:
        package = re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode()).group(1)
        files = {n[4:]: z.read(n) for n in z.namelist() if n.startswith('res/') and not n.endswith('/')}
    if not files:
        return package, False
    macros = {}
    for name, data in files.items():
        for m in re.finditer(rb'<macro name="([^"]+)">([^<]*)</macro>', data):
            macros[m.group(1)] = m.group(2).strip()
    for name, data in files.items():
        folder = name.split('/')[0]
        v = re.search(r'-v(\d+)', folder)
        if v and int(v.group(1)) >= 30:
            continue
        if name.endswith('.xml'):
            data = re.sub(rb'\s*<macro name="[^"]+">[^<]*</macro>', b'', data)
            data = re.sub(rb'@macro/([\w.]+)', lambda m: macros[m.group(1)], data)
            data = re.sub(rb'\s*android:lStar="[^"]*"', b'', data)
            if folder.startswith('values'):
                data = re.sub(rb'<id name=', b'<item type="id" name=', data)
                data = re.sub(rb'<attr format="[^"]*" (name="android:)', rb'<attr \1', data)
                data = re.sub(rb'(<attr name="android:[^"]+")\s+format="[^"]*"', rb'\1', data)
                data = re.sub(rb'<attr name="android:lStar"\s*/>', b'<attr name="android_lStar" format="float"/>', data)
                data = re.sub(rb'<dimen name="([^"]+)">([^<]*%)</dimen>', rb'<item type="dimen" name="\1" format="fraction">\2</item>', data)
            else:
                data = data.replace(b'"@id/', b'"@+id/')
        path = os.path.join(dest, name)
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, 'wb') as f:
            f.write(data)
    return package, True


def main():
    classes, test_classes = os.path.join(T, 'classes'), os.path.join(T, 'test-classes')
    libres = os.path.join(T, 'libres')
    shutil.rmtree(libres, ignore_errors=True)
    main_aars = sorted(glob.glob(os.path.join(T, 'aars', '*.aar')))
    names = {os.path.basename(a) for a in main_aars}
    packages, res_dirs = [], []
    for aar in main_aars:
        unpack_classes(aar, classes)
        if os.path.basename(aar).startswith('support-compat'):
            continue  # only its classes, for hellocharts; its resources repeat androidx core's
        dest = os.path.join(libres, os.path.basename(aar)[:-4])
        package, has_res = filtered_res(aar, dest)
        packages.append(package)
        if has_res:
            res_dirs += ['-S', dest]
    for aar in sorted(glob.glob(os.path.join(T, 'aars-test', '*.aar'))):
        if os.path.basename(aar) not in names:
            unpack_classes(aar, test_classes)
    r_dir = os.path.join(T, 'generated-sources', 'r')
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    apk = os.path.join(T, 'resources.ap_')
    manifest = os.path.join(BASE, 'src', 'main', 'AndroidManifest.xml')
    subprocess.run(['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest,
                    '-I', FRAMEWORK, '-S', os.path.join(BASE, 'src', 'main', 'res')] + res_dirs +
                   ['--extra-packages', ':'.join(sorted(set(packages))), '-J', r_dir, '-F', apk],
                   check=True)
    config = os.path.join(test_classes, 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.brinera.gestoreservizio\n'
                % (manifest, apk))


main()
