/*
 * Single click listener shared by many views. The kind tag chosen at construction picks which
 * handler receives the stored target and the clicked view, and the target is cast to that
 * handler's type. Kinds 0 to 9 each have their own case and any other value goes to g9.a, so a
 * mismatched kind and target fails with a ClassCastException on click.
 */
package uedf;

import android.view.View;

import com.talriria.app.ui.user.NativePopupGuideActivity4;
import com.facebook.login.DeviceAuthDialog;
import com.fyber.fairbid.d9;
import com.fyber.fairbid.j9;
import com.fyber.fairbid.l8;
import com.fyber.fairbid.m8;
import com.fyber.fairbid.sdk.testsuite.views.TestSuiteActivity;
import com.fyber.fairbid.u8;
import com.fyber.fairbid.v8;
import com.inmobi.media.g9;

import app.loader.Cancellable;

public final  class ClickRouter implements View.OnClickListener {
    public final int kind;
    public final Object target;

    // kind 决定点击时把 target 交给哪个处理方法
    public ClickRouter(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(final View view) {
        // Dispatch is decided on every click from final fields, so the handler and target stay
        // fixed for the listener's lifetime.
        switch (this.kind) {
        case 0: { // com.talriria.app.ui.user.NativePopupGuideActivity4
            NativePopupGuideActivity4.onCloseClicked((NativePopupGuideActivity4)this.target, view);
            break;
        }
     
		case 1: { // widget.Cancellable
            ((Cancellable) this.target).cancel();
            break;
        }
      
        case 2: { // com.facebook.login.DeviceAuthDialog
            DeviceAuthDialog.ԫ((DeviceAuthDialog)this.target, view);
            break;
        }

case 3: { // com.fyber.fairbid.d9
            d9.b((d9)this.target, view);
            break;
        }
		case 4: { // com.fyber.fairbid.j9
		
            j9.b((j9)this.target, view);
            break;
        }
		
		case 5: { // com.fyber.fairbid.l8
			
		
            l8.b((l8)this.target, view);
            break;
        }
		case 6: { // com.fyber.fairbid.m8
		
            m8.Ԩ((m8)this.target, view);
            break;
        }
      
        case 7: { // com.fyber.fairbid.sdk.testsuite.views.TestSuiteActivity
		
            TestSuiteActivity.Ԫ((TestSuiteActivity)this.target, view);
            break;
        }
		
        case 8: { // com.fyber.fairbid.u8
            u8.Ϳ((u8)this.target, view);
            break;
        }
     
        case 9: { // com.fyber.fairbid.v8
            v8.ԩ((v8)this.target, view);
            break;
        }
		// Every kind outside 0 to 9, including negatives, ends up here.
		default: { // com.inmobi.media.g9
			g9.a((g9)this.target, view);
        }
        }
    }
}
