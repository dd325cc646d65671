package br.com.mibeza.api.installer;

/**
 * Installs and removes packages and certificates on the terminal.
 */
public abstract class Installer {
    public abstract int install(String file);

    public abstract int installSystemCertificationAuthority(String certificatePath, String certificateName);

    public abstract int uninstallApk(String appPackageName);
}
