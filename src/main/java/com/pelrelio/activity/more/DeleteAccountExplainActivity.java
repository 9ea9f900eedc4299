/*
 * Two-step explanation screen shown before account deletion. The agree button carries the step
 * number in its label. The first tap moves from step 1 to step 2 and swaps the tips text, and the
 * second tap opens DeleteAccountActivity for a result. When that screen returns 1001 or 1002, the
 * same code and data are passed up and this screen closes too.
 */
package com.pelrelio.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;

public class DeleteAccountExplainActivity extends BaseActivity {

    private Button giveUpButton,agreeButton;
    private TextView tipsText;
    /**
     * Only 1 or 2 are reached, because the agree handler advances past 1 once and then launches
     * the next screen instead of incrementing.
     */
    int step = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account_explain);
        initViews();
    }

    private void initViews(){
        setBarTitle(R.string.account_delete);
        findViewById(R.id.btn_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        giveUpButton = findViewById(R.id.btn_giveup);
        agreeButton = findViewById(R.id.btn_agree);
        tipsText = findViewById(R.id.delete_account_tips);

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(step == 1){
                    // The label then shows the agree text followed by "(2)", and the tips switch
                    // to the second text.
                    step += 1;
                    updateStep(step);
                }else if(step==2){
                    goToDeleteAccount();
                }
            }
        });

        giveUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        updateStep(step);
    }

    private void goToDeleteAccount(){
        Intent intent = new Intent(this, DeleteAccountActivity.class);
        // onActivityResult below looks only at resultCode, not at this request code.
        startActivityForResult(intent, 101);
        playEnterAnimation();
    }

    private void updateStep(int step){
        agreeButton.setText(getResources().getText(R.string.agree) +"("+step+")");
        if(step == 1){
            tipsText.setText(R.string.delete_account_tips1);
        }else if(step == 2){
            tipsText.setText(R.string.delete_account_tips2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, such as from the user backing out, leaves this screen open at
        // step 2.
        if(resultCode==1001||resultCode==1002){
            setResult(resultCode, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
