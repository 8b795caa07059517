#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (exec-maven-plugin).

Maven puts no AAR on a class path, so this unpacks the AARs that maven-dependency-plugin copied to
target/aars: each classes.jar (and libs/*.jar) goes into target/classes (test-only AARs into
target/test-classes), and each res/ goes into Debian's aapt, which writes R.java for the app and for
every AAR package plus the resource package that Robolectric loads (target/resources.ap_).
Usage: android_build.py <framework-res.apk>
"""
import glob, os, re, shutil, subprocess, sys, zipfile

top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.join(top, 'target')
unpacked = os.path.join(target, 'aars', 'unpacked')


def unpack(aar, classes_dir):
    """Unpacks one AAR; returns (its res dir or None, its package)."""
    out = os.path.join(unpacked, os.path.basename(aar)[:-4])
    shutil.rmtree(out, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes_dir, [n for n in z.namelist() if not n.startswith('META-INF/')])
    res = os.path.join(out, 'res')
    for values in glob.glob(os.path.join(res, 'values*', '*.xml')):
        with open(values, encoding='utf-8') as f:
            text = f.read()
        fixed = re.sub(r'<id name="([^"]*)"\s*/>', r'<item type="id" name="\1"/>', text)
        if fixed != text:
            with open(values, 'w', encoding='utf-8') as f:
                f.write(fixed)
    with open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8') as f:
        package = re.search(r'package="([^"]+)"', f.read()).group(1)
    return (res if os.path.isdir(res) and os.listdir(res) else None), package


def main():
    framework_res = sys.argv[1]
    classes = os.path.join(target, 'classes')
    test_classes = os.path.join(target, 'test-classes')
    main_aars = sorted(glob.glob(os.path.join(target, 'aars', 'main', '*.aar')))
    names = {os.path.basename(a) for a in main_aars}
    res_dirs, packages = [], []
    for aar in main_aars:
        res, package = unpack(aar, classes)
        if res:
            res_dirs.append(res)
        if package not in packages:
            packages.append(package)
    for aar in sorted(glob.glob(os.path.join(target, 'aars', 'all', '*.aar'))):
        if os.path.basename(aar) not in names:
            unpack(aar, test_classes)

    gen = os.path.join(target, 'generated-sources', 'r')
    os.makedirs(gen, exist_ok=True)
    apk = os.path.join(target, 'resources.ap_')
    manifest = os.path.join(top, 'src', 'main', 'AndroidManifest.xml')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest,
           '-S', os.path.join(top, 'src', 'main', 'res')]
    for res in res_dirs:
        cmd += ['-S', res]
    cmd += ['-A', os.path.join(top, 'src', 'main', 'assets'), '-I', framework_res,
            '--extra-packages', ':'.join(packages), '-J', gen, '-F', apk]
    subprocess.run(cmd, check=True)

    config = os.path.join(test_classes, 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\nandroid_merged_manifest=%s\n'
                'android_custom_package=jp.galvarix.myavatar.avatarmakerbody\n' % (apk, manifest))


main()
