/*
 * Holds the settings of a selectable menu: a title, a list of option strings, a timeout and a
 * callback. Callers fill it through the informa setters and read it back through the obtem
 * getters, and none of them checks or copies its argument.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.definicoes;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public class Menu {
    private String tituloMenu;
    private List<String> opcoesMenu;
    private int timeout;
    private MenuCallback menuCallback;

    /**
     * Takes the chosen option as an int index. It has a single method, so a lambda can supply it.
     */
    public interface MenuCallback {
        void informaOpcaoSelecionada(int indice);
    }

    public void informaMenuCallback(MenuCallback menuCallback) {
        this.menuCallback = menuCallback;
    }

    public void informaOpcoesMenu(List<String> opcoesMenu) {
        this.opcoesMenu = opcoesMenu;
    }

    public void informaTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void informaTituloMenu(String tituloMenu) {
        this.tituloMenu = tituloMenu;
    }

    @NonNull
    public MenuCallback obtemMenuCallback() {
        return menuCallback;
    }

    @NonNull
    public List<String> obtemOpcoesMenu() {
        return opcoesMenu;
    }

    public int obtemTimeout() {
        return timeout;
    }

    @Nullable
    public String obtemTituloMenu() {
        return tituloMenu;
    }
}
