/*
 * Uses a content provider, which Android creates at process start, as a setup hook for the
 * library. onCreate keeps the application context in a static field. When
 * PPCompImplementation.getLoadLibrary() allows, it also registers a PPCompImplementation with
 * RegistroBibliotecaPinpad and prepares files through File.iniciaArquivos. The query, insert,
 * update, delete and getType methods do nothing and return 0 or null.
 */
package br.com.talrezo.sunmi.ppcomp;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.talrezo.sunmi.bibliotecapinpad.RegistroBibliotecaPinpad;
import br.com.talrezo.sunmi.files.posplug.File;

import java.util.Objects;

public class Content extends ContentProvider
{
    private static Application context;

    /**
     * Returns null until onCreate has run.
     */
    public static Context getLibContext()
    {
        return context;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public @Nullable
    String getType(@NonNull Uri uri)
    {
        return null;
    }

    @Override
    public @Nullable
    Uri insert(@NonNull Uri uri, @Nullable ContentValues values)
    {
        return null;
    }

    @Override
    public boolean onCreate()
    {
        Context providerContext = getContext();
        // Throws if the provider has no context, instead of storing a null application.
        Objects.requireNonNull(providerContext);
        context = (Application) providerContext.getApplicationContext();

        if (PPCompImplementation.getLoadLibrary())
        {
            RegistroBibliotecaPinpad.informaClassesBiblioteca(new PPCompImplementation(context));
            File.iniciaArquivos(context);
        }
        return false;
    }

    @Override
    public @Nullable
    Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder)
    {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs)
    {
        return 0;
    }
}
