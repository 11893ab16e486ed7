package com.norratec.jumpTH.components;

import com.badlogic.ashley.core.Component;

/**
 * BackgroundComponent - identifies the background
 */

public class BackgroundComponent implements Component {
}
