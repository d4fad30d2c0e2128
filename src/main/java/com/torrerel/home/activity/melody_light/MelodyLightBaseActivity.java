/*
 * Empty abstract layer over BaseActivity for melody light screens; adds nothing.
 */
package com.torrerel.home.activity.melody_light;

import com.torrerel.home.activity.base.BaseActivity;

public abstract class MelodyLightBaseActivity extends BaseActivity {

}
