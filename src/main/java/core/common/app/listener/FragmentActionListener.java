package core.common.app.listener;

// What a details screen asks of its host
public interface FragmentActionListener {
    void onBack();

    void onLinkSaved();
}
