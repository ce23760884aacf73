package com.cyvaren.jalvonor.dialogs;

import com.cyvaren.jalvonor.screens.BaseScreen;
import app.ui.assets.ImageResources;
import app.ui.assets.ShapeResources;
import callbacks.MessageCallback;
import app.game.GameScreen;
import localization.StringKeys;
import resources.Strings;

/**
 * One-line chat input with a send button. Typed text goes out through MessageCallback, and an
 * unsent draft is kept on GameScreen when the dialog resumes.
 */
public class ChatDialog2 extends Dialog {

    private MessageCallback callback;
    private p2.s_2 messageField;

    public ChatDialog2(BaseScreen screen, MessageCallback callback, String message) {
        super(screen.stage.l0(), screen.stage.h0(), screen);

        this.callback = callback;

        dismissable = true;

        // All sizes derive from frameW. If frameW is 100, spaceBetween is 5 * 100 / 38 ≈ 13.2.
        float frameW=f0() * 0.12f;
        float spaceBetween=5*frameW/38f;
        float mid=1/4f;
        // Three quarters of the height, minus one frame height.
        float positionY=((f0() * (3*mid)) - frameW);

        // Width is the field (190/38 = 5 frame heights), plus the button (2 frame heights), plus
        // two gaps. For frameW 100: 26.3 + 500 + 200 ≈ 726.
        panel.b1((spaceBetween*2)+190*frameW/38f + (frameW*2), frameW);
        panel.h1(positionY);

        float fieldHeight=frameW;
        // The button is about 0.296 as high as it is wide. A width of 200 gives a height of about
        // 59.
        float buttonWidth=2*fieldHeight, buttonHeight=0.2962f*buttonWidth;

        p2.e_2 textField = new p2.e_2(ImageResources.textField);
        textField.S0(fieldHeight);
        // Keeps the field image at a 190:38 ratio, so it is five times as wide as it is high.
        textField.f1(textField.f0()*190f / 38f);
        textField.U0(1);
        textField.W0(0, 0);
        panel.m1(textField);


        p2.s_2.g_2 textFieldStyle=new p2.s_2.g_2();
        textFieldStyle.a=Strings.textFont;
        textFieldStyle.b=v1.b_2.B;
        textFieldStyle.h=new q2.n_2(BaseScreen.shadowTexture).s(v1.b_2.h);
        textFieldStyle.j=Strings.textFont;
        textFieldStyle.k=v1.b_2.s;

        messageField = new p2.s_2(message, textFieldStyle);
        // Inset by two gaps on each side horizontally and one gap vertically.
        messageField.b1(textField.p0()-(4*spaceBetween), textField.f0()-(2*spaceBetween));
        messageField.W0(spaceBetween*2,spaceBetween);
        messageField.R1(255);
        messageField.T1(true);
        messageField.P1(messageField.E1().length());
        messageField.S1(Strings.get(StringKeys.StringKey.keyMesaj));
        panel.m1(messageField);


        //send button
        n2.e_2 sendBtn=new n2.e_2();
        sendBtn.T0(ChatAction.SEND.name());
        sendBtn.b1(buttonWidth,buttonHeight);
        // Centers the button vertically: (100 - 59.24) / 2 ≈ 20.4.
        sendBtn.W0(textField.q0()+textField.p0()+2*spaceBetween,(fieldHeight-buttonHeight)/2);
        sendBtn.U0(1);
        sendBtn.F1(true);

        p2.e_2 sendBtnView = new p2.e_2(ShapeResources.btnGreen);
        sendBtnView.T0(ChatAction.SEND.name());
        sendBtnView.U0(1);
        sendBtnView.f1(buttonWidth);
        sendBtnView.S0(buttonHeight);
        sendBtn.m1(sendBtnView);

        p2.h_2 sendBtnLabel = new p2.h_2(Strings.get(StringKeys.StringKey.keyGonder), new p2.h_2.a_2(Strings.labelFont, v1.b_2.e));
        sendBtnLabel.T0(ChatAction.SEND.name());
        sendBtnLabel.U0(1);
        sendBtnLabel.b1(sendBtnView.p0(), sendBtnView.f0());
        sendBtnLabel.s1(1);
        sendBtnLabel.W0(sendBtnView.q0(), sendBtnView.s0());
        sendBtn.m1(sendBtnLabel);

        panel.m1(sendBtn);
        sendBtn.S(sendListener);


        screen.stage.r0(messageField);


        messageField.D1().a(true);
    }

    private n2.g_2 sendListener = new n2.g_2() {

        // pressed is set only when a press starts on the SEND button. The first handler skips its
        // restore when pressed is not set.
        final boolean[] pressed = new boolean[]{false};
        final float[] origin = new float[]{0, 0};
        final float[] startPosition = new float[]{0, 0};

        @Override
        public void c(n2.f_2 event, float x, float y, int pointer, n2.b_2 toActor) {

            if (!pressed[0]) return;
            pressed[0] = false;

            n2.b_2 btn = event.d();
            if (btn == null) return;
            n2.b_2 backListener = btn.j0();
            if (backListener == null) return;

            backListener.J(
                    v1.b_2.i.d().e(v1.b_2.e, 1f)
            );
            backListener.Z0(1f);

            super.c(event, x, y, pointer, toActor);
        }

        @Override
        public boolean i(n2.f_2 event, float x, float y, int pointer, int button) {
            n2.b_2 btn = event.d();
            if (btn == null) return false;

            if (btn.g0() != null && btn.g0().equalsIgnoreCase(ChatAction.SEND.name())) {

                n2.b_2 backListener = btn.j0();
                if (backListener == null) return false;

                pressed[0] = true;
                origin[0] = backListener.q0();
                origin[1] = backListener.s0();

                backListener.J(
                        v1.b_2.e.d().e(v1.b_2.i, 0.2f)
                );
                backListener.Z0(0.95f);

            }

            return true;
        }

        @Override
        public void k(n2.f_2 event, float x, float y, int pointer, int button) {
            n2.b_2 btn = event.d();
            if (btn == null) return;

            n1.h_2.d.g(false);

            // valueOf throws if the actor's id is null or not exactly "SEND".
            switch (ChatAction.valueOf(btn.g0())) {

                case SEND:

                    n2.b_2 backListener = btn.j0();
                    if (backListener == null) return;


                    // Text is sent only if the release lands inside the button's bounds. A release
                    // outside just restores the button's look.
                    if (x >= 0 && x <= backListener.p0() && y >= 0 && y <= backListener.f0()) {
                        if (backListener.g0() == null) return;


                        if (backListener.g0() == null) return;

                        String message = messageField.E1();
                        // The field is cleared before the callback, so the text is lost even when
                        // it is not sent.
                        ChatDialog2.this.messageField.W1("");
                        if(screen instanceof GameScreen)
                            if(message!=null && message.trim().length()>0) ChatDialog2.this.callback.onMessage(null, null, message);
                        n0().j0().d1(n2.i_2.disabled);
                        ChatDialog2.this.dismiss();

                    }

                    backListener.J(
                            v1.b_2.i.d().e(v1.b_2.e, 1f)
                    );
                    backListener.Z0(1f);

                    pressed[0] = false;

                    break;
            }


            super.k(event, x, y, pointer, button);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        if(screen instanceof GameScreen) {
            ((GameScreen) screen).chatMessage = messageField.E1() == null || messageField.E1().trim().length()==0? "" : messageField.E1();
        }

        hideDialog();
        n1.h_2.d.g(false);
    }


    @Override
    protected void enableInput() {
        super.enableInput();

    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    private enum ChatAction {
        SEND
    }

}
