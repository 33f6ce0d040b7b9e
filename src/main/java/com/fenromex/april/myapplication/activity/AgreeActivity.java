/*
 * Shows the user agreement screen for matching: onCreate inflates the layout and initViews sets
 * the title and wires the back button, which opens RegisterActivity instead of just returning.
 */
package com.fenromex.april.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenromex.april.myapplication.R;

//撮合用户协议
public class AgreeActivity extends BaseActivity{
    private TextView agree,titleText;
    private View backButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agree);
        initViews();
    }

    private void initViews(){
        titleText=(TextView)findViewById(R.id.title);
        titleText.setText("撮合用户协议");
        agree=(TextView)findViewById(R.id.agree);
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(AgreeActivity.this,RegisterActivity.class);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so pressing back from
                // registration does not come back here.
                finish();
            }
        });
    }
}
