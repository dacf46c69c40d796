package atd.listener;

import java.util.List;

import app.listener.ChallengeListener;

/**
 * Answer of a single- or multi-select challenge: the keys of the chosen options.
 */
public interface SelectChallengeListener extends ChallengeListener {

    void onSelectionEmpty();

    void onSelected(List<String> selections, String whitelistStatus);
}
