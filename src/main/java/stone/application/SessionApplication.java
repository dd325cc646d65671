package stone.application;

import java.util.ArrayList;
import java.util.List;

import stone.user.UserModel;

/**
 * The merchants activated on this device, filled at start from the merchant repository.
 */
public class SessionApplication {

    private final List<UserModel> userModelList = new ArrayList<>();

    public List<UserModel> getUserModelList() {
        return userModelList;
    }
}
