package fun.harshit.studynews.ui;

/** One-argument callback that hands a captured String and its argument to the handler selected
 * by kind. */
public final class TextCallback implements m2.c_2 {
  public final String text;
  public final int kind;

  public TextCallback(String text, int kind) {
    this.text = text;
    this.kind = kind;
  }

  @Override
  public final Object invoke(Object value) {
    // Kind 0 sets the text state and any other value describes an image. Both pass the text first.
    switch (kind) {
      case 0: return WebReaderKt$WebReaderDialog$2.setTextState(text, (E0.A_2) value);
      default: return NewsKitKt.describeNewsImage(text, (E0.A_2) value);
    }
  }
}
