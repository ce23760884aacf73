package com.cyvaren.jalvonor.dialogs;

import com.badlogic.gdx.utils.JsonValue;
import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.PressShiftListener;
import com.cyvaren.jalvonor.screens.BaseScreen;
import app.ui.assets.ShapeResources;
import app.game2.ColorTheme;
import keys.StringKeys;
import app.network.ComplaintSender;
import strings.Strings;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets the user pick one complaint reason about the given user and send it. Sending with nothing
 * picked just closes the dialog.
 */
public class ComplainDialog extends Dialog
{
    private p2.p_2 complaintList = new p2.p_2();
	private String selectedComplaint = null;

	private n2.g_2 itemClickListener = new n2.g_2()
	{
		@Override
		public void c(n2.f_2 event, float x, float y, int pointer, n2.b_2 actor)
		{
			super.c(event, x, y, pointer, actor);
		}

		@Override
		public boolean h(n2.f_2 event, float x, float y, float deltaX, float deltaY)
		{
			return super.h(event, x, y, deltaX, deltaY);
		}

		@Override
		public boolean i(n2.f_2 event, float x, float y, int pointer, int button)
		{
			return true;
		}

		@Override
		public void j(n2.f_2 event, float x, float y, int pointer)
		{
			super.j(event, x, y, pointer);
		}

		// A row is selected only if the release point lies inside the parent's bounds and the
		// parent has a name. Rows are named after their StringKey, so this name can go straight to
		// valueOf when sending.
		@Override
		public void k(n2.f_2 event, float x, float y, int pointer, int button)
		{
			n2.b_2 target = event.d();

			if(target == null)
				return;

			n2.e_2 group = target.j0();

			if(group != null && x >= 0 && x <= group.p0() && y >= 0 && y <= group.f0())
			{
				if(group.g0() == null)
					return;

				// One shared highlight instance is reused for whichever row was picked last.
				selectedHighlight.K0();
				selectedHighlight.H().d = 0;
				group.m1(selectedHighlight);
				selectedHighlight.Q(o2.a_2.f(0.2f));

				if (group.g0() != null)
					selectedComplaint = group.g0();
			}

			super.k(event, x, y, pointer, button);
		}
	};
	private float buttonHeight;
	private float buttonWidth;
	private ComplaintSender.ComplaintCallback complaintCallback;
	private p2.e_2 selectedHighlight;
	private n2.e_2 cancelButton;
	private n2.e_2 sendButton;

    public ComplainDialog(final BaseScreen screen, final String user)
    {
		super(screen.stage.l0(), screen.stage.h0(), screen);

		panel.b1(screen.stage.l0() * .4f, screen.stage.h0() * .6f);

		// All sizes follow panel height. E.g. a height of 600 gives rows of 75, padding of 15 and
		// buttons of 90.
		float itemHeight = panel.f0() / 8f;
		float padding = itemHeight / 5f;
		String title;

		buttonHeight = panel.f0() * .15f;
		buttonWidth = (panel.p0() - (padding * 4)) / 2f;

		complaintCallback =  new ComplaintSender.ComplaintCallback()
		{
			@Override
			public void onComplaintResult(boolean success, JsonValue result)
			{
				// Only success gets feedback; a failed send shows nothing.
				if(success)
				{
					n1.h_2.a.D(new Runnable() {
						@Override
						public void run() {
							BaseScreen s = screen;

							if(s != null)
								s.showMessage(Strings.getString(StringKeys.StringKey.keySikayetMesaj));
						}
					});
				}
			}
		};

        complaintList.f1(panel.p0() - (padding * 2));
        // Leaves room for the title area (8.5% of screen height), the buttons and three paddings.
        complaintList.S0(panel.f0() - (n1.h_2.b.getHeight() * .085f) - buttonHeight - (padding * 3));

        selectedHighlight = new p2.e_2(new q2.j_2(ShapeResources.grow));
        selectedHighlight.J(ColorTheme.moveColor);
        // The highlight is 30/19 of a row's height and centred on the row vertically. E.g. a row
        // of 75 gives 118.4 at an offset of about -21.7.
        selectedHighlight.b1(complaintList.p0(), itemHeight * 30f / 19f);
        selectedHighlight.W0(-1, (itemHeight - selectedHighlight.f0()) * .5f);

        // Stays 0, so the pane opens scrolled to the first row.
        final int[] index = {0};
		// Row order comes from HashMap iteration, not from put order. The values are the fixed
		// texts sent with the complaint, separate from the localized row labels.
		final Map<StringKeys.StringKey, String> messages = new HashMap<>();

		messages.put(StringKeys.StringKey.keyUygunsuzIsim,"Uygunsuz \u0130sim");
		messages.put(StringKeys.StringKey.keyUygunsuzResim, "Uygunsuz Resim");


		for (Map.Entry<StringKeys.StringKey, String> entry : messages.entrySet())
		{
			final n2.e_2 group = new n2.e_2();
			// This enum name is what selectedComplaint holds and what valueOf reads back when
			// sending.
			group.T0(entry.getKey().name());
			group.b1(complaintList.p0() - 2, itemHeight);

			p2.h_2.a_2 style = new p2.h_2.a_2(Strings.buttonFont, v1.b_2.e);

			p2.h_2 label = new p2.h_2(Strings.getString(entry.getKey()), style);
			label.T0(entry.getKey()+"_lbl");
			label.u1(BaseScreen.fontSmall);
			label.s1(8);
			label.y1(false);
			label.b1(group.p0() - (padding * 4),itemHeight - (padding));
			label.W0(padding * 2, padding);

			group.m1(label);
			p2.e_2 lineBg = new p2.e_2(BaseScreen.defaultTexture);
			lineBg.T0(entry.getKey()+"_img_line");
			lineBg.J(new v1.b_2(0x1fa5e2ff));
			lineBg.Q0(0,0,panel.p0(),1);
			group.m1(lineBg);
			lineBg.d1(n2.i_2.disabled);
			group.S(itemClickListener);
			complaintList.J1(group);
			complaintList.e2();
		}

        complaintList.F1(true);
        complaintList.U0(1);

        createDefaultIcon();
        overlay.b1(panel.p0(), panel.f0());

        p2.k_2 scrollPane = new p2.k_2(complaintList);
        scrollPane.j2(true, false);
        scrollPane.b1(complaintList.p0(), complaintList.f0());
        scrollPane.g1((panel.p0() - complaintList.p0()) * .5f);
        scrollPane.h1(buttonHeight + (padding * 2));
        scrollPane.H1();
        scrollPane.h2(itemHeight * index[0]);
        scrollPane.m2();
        panel.m1(scrollPane);

        title = Strings.getString(StringKeys.StringKey.keyComplain);
        setTitle(title);

        createCloseButton();

        if(Strings.getIcon() == null)
            icon.e1(false);

        cancelButton = createButton(ConfirmDialog.ConfirmDialogActions.NO.name(), ShapeResources.btnRed, Strings.getString(StringKeys.StringKey.keyCancel), ConfirmDialog.ConfirmDialogActions.NO.name(), false);
        cancelButton.f1(buttonWidth);
        cancelButton.S0(buttonHeight);
        cancelButton.g1(padding);
        cancelButton.h1(padding);
        panel.m1(cancelButton);

        cancelButton.S(new PressShiftListener()
        {
            @Override
            protected void onClick(n2.f_2 event)
            {
                super.onClick(event);

                ComplainDialog.this.n0().j0().d1(n2.i_2.disabled);
                ComplainDialog.this.dismiss();
            }
        });

        sendButton = createButton(ConfirmDialog.ConfirmDialogActions.YES.name(), ShapeResources.btnGreen, Strings.getString(StringKeys.StringKey.keyComplain), ConfirmDialog.ConfirmDialogActions.YES.name(), false);
        sendButton.f1(buttonWidth);
        sendButton.S0(buttonHeight);
        sendButton.g1(panel.p0() - buttonWidth - padding);
        sendButton.h1(cancelButton.s0());
        panel.m1(sendButton);
        sendButton.S(new PressShiftListener()
        {
            @Override
            protected void onClick(n2.f_2 event)
            {
                super.onClick(event);

                // With no selection nothing is sent, but the dialog still closes.
                if(selectedComplaint != null)
                    MainGame.roomManager.send(user, messages.get(StringKeys.StringKey.valueOf(selectedComplaint)), null, complaintCallback);

                ComplainDialog.this.n0().j0().d1(n2.i_2.disabled);
                ComplainDialog.this.dismiss();
            }
        });
    }

    private n2.e_2 createButton(String queueId, w1.e_2 backDraw, String text, String name, boolean enable)
    {
        n2.e_2 group = new n2.e_2();
        group.T0(queueId);

        p2.e_2 buttonBack = new p2.e_2(backDraw);
        buttonBack.T0(name);
        buttonBack.S0(buttonHeight);
        buttonBack.f1(buttonWidth);
        buttonBack.U0(1);
        group.m1(buttonBack);

        p2.h_2.a_2 labelStyle = new p2.h_2.a_2(Strings.buttonFont, v1.b_2.e);

        p2.h_2 buttonLabel = new p2.h_2(text, labelStyle);
        buttonLabel.T0(name);
        buttonLabel.b1(buttonWidth, buttonHeight);
        buttonLabel.s1(1);
        buttonLabel.d1(n2.i_2.disabled);
        group.m1(buttonLabel);

        return group;
    }

    @Override
    protected void enableInput()
    {
        super.enableInput();
    }

    @Override
    public void show()
    {
        super.show();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // removes this dialog from its parent
        K0();
    }

    @Override
    public boolean onBackPressed()
    {
        return super.onBackPressed();
    }
}
