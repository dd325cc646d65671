/*
 * Gives one shared instance whose list pairs six fixed action codes with message texts.
 * getInstance checks without locking, and the synchronized initializer checks again, so the list
 * is built only once. The list is filled before the volatile instance is written, so a caller that
 * sees the instance also sees the full list.
 */
package stone.utils;

import java.util.ArrayList;
import java.util.List;

public class ActionCodesSingleton {

    private static volatile ActionCodesSingleton instance = null;
    private static List<ActionCodes> actionCodeList;


    public static ActionCodesSingleton getInstance() {

        if (instance == null) {
            initializesInstance();
        }
        return instance;
    }

    private static synchronized void initializesInstance() {
        if (instance == null) {
            populateActionCodesList();
            instance = new ActionCodesSingleton();
        }
    }

    private static void populateActionCodesList() {
        actionCodeList = new ArrayList<>();
        actionCodeList.add(new ActionCodes(9114, "Não foi possível encontrar a transação original"));
        actionCodeList.add(new ActionCodes(1033, "Ciclo de vida da autorização inaceitável"));
        actionCodeList.add(new ActionCodes(9102, "Transação inválida"));
        actionCodeList.add(new ActionCodes(1010, "Valor inválido"));
        actionCodeList.add(new ActionCodes(1016, "Saldo insuficiente"));
        actionCodeList.add(new ActionCodes(9109, "Erro no sistema"));

    }

    /**
     * Returns the shared list itself, so a change made by one caller is seen by every other
     * caller.
     */
    public List<ActionCodes> getActionCodesList() {
        return actionCodeList;
    }
}
