package br.com.talrezo.sunmi.bibliotecapinpad;

import androidx.annotation.NonNull;

import br.com.talrezo.sunmi.bibliotecapinpad.comum.AcessoDiretoImplementacao;
import br.com.talrezo.sunmi.bibliotecapinpad.comum.AcessoFuncoesImplementacao;
import br.com.talrezo.sunmi.bibliotecapinpad.comum.PPCompAndroid;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.BibliotecaPinpadNaoEncontradaExcecao;

public class GestaoBibliotecaPinpad {

    /**
     * Shared by every instance the factory methods below create. An instance created before
     * informaImplementacaoPPCompAndroid is called receives null.
     */
    private static PPCompAndroid ppCompAndroid;

    /**
     * Informa o PPCompAndroid utilizado para a biblioteca.
     * @param instance PPCompAndroid a ser utilizado.
     */
    public static void informaImplementacaoPPCompAndroid(PPCompAndroid instance) {
        ppCompAndroid = instance;
    }

    /**
     * Retorna uma instância da biblioteca de acesso direto ao pinpad.
     *
     * @param interfaceUsuarioPinpad Interface para interação com o usuário.
     * @return Instância da biblioteca
     * @throws BibliotecaPinpadNaoEncontradaExcecao Nenhuma biblioteca de acesso direto ao pinpad foi encontrada.
     */
    @NonNull
    public static AcessoDiretoPinpad obtemInstanciaAcessoDiretoPinpad(@NonNull InterfaceUsuarioPinpad interfaceUsuarioPinpad) throws BibliotecaPinpadNaoEncontradaExcecao {
        // Any exception from the constructor, checked or unchecked, is reported as
        // BibliotecaPinpadNaoEncontradaExcecao. The original exception is not kept as its cause.
        try {
            return new AcessoDiretoImplementacao(interfaceUsuarioPinpad, ppCompAndroid);
        }
        catch (Exception excecao) {
            throw new BibliotecaPinpadNaoEncontradaExcecao("Nenhuma implementação da biblioteca de acesso direto" +
                    "de Pinpad foi encontrada!");
        }
    }

    /**
     * Retorna uma instância da biblioteca de acesso por funções ao pinpad.
     *
     * @return Instância da biblioteca
     * @throws BibliotecaPinpadNaoEncontradaExcecao Nenhuma biblioteca de acesso por funções ao pinpad foi encontrada.
     */
    public static AcessoFuncoesPinpad obtemInstanciaAcessoFuncoesPinpad() throws BibliotecaPinpadNaoEncontradaExcecao {
        // The constructor only stores ppCompAndroid. A null here still yields an instance, and the
        // failure appears later, when a method uses it.
        try {
            return new AcessoFuncoesImplementacao(ppCompAndroid);
        }
        catch (Exception excecao) {
            throw new BibliotecaPinpadNaoEncontradaExcecao("Nenhuma implementação da biblioteca de Pinpad foi encontrada!");
        }
    }
}
