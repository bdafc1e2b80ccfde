package com.bytedance.sdk.dp.host.core.view.dislike;

import java.util.ArrayList;
import java.util.List;

/**
 * The dislike dialogs currently shown: a dialog adds itself in show() and removes itself in
 * dismiss().
 */
public class DislikeDialogManager {

    private static final DislikeDialogManager INSTANCE = new DislikeDialogManager();

    private final List<DislikeDialog> dialogs = new ArrayList<>();

    public static DislikeDialogManager getInstance() {
        return INSTANCE;
    }

    public void add(DislikeDialog dialog) {
        if (!dialogs.contains(dialog)) {
            dialogs.add(dialog);
        }
    }

    public void remove(DislikeDialog dialog) {
        dialogs.remove(dialog);
    }
}
