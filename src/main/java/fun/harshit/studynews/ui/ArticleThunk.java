/*
 * Binds a UI state holder and a state value so a handler can later run one of three actions with
 * no arguments. Kinds 0 and 1 toggle the saved state from two places on the article screen. Any
 * other kind clears read history from the settings UI.
 */
package fun.harshit.studynews.ui;

import X1.O1_2;

import m2.a_2;

public final class ArticleThunk implements a_2 {
    public final int kind;
    public final N.i0_2 state;
    public final O1_2 uiState;

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                O1_2 ui = this.uiState;
                return ArticleScreenKt$ArticleScreen$3$1.toggleSaved(ui, this.state);
            case 1:
                O1_2 articleUi = this.uiState;
                return ArticleScreenKt$ArticleScreen$3$2$1$3$1.toggleSaved(articleUi, this.state);
            default:
                O1_2 settingsUi = this.uiState;
                return SettingsUiKt.clearReadHistory(settingsUi, this.state);
        }
    }

    public ArticleThunk(O1_2 uiState, N.i0_2 state, int i) {
        // The parameter order is uiState, state, kind. Kind comes last, and it is stored before
        // the two values it governs.
        this.kind = i;
        this.uiState = uiState;
        this.state = state;
    }
}
