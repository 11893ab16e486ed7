package com.norratec.jumpTH.components;

import com.badlogic.ashley.core.Component;

/**
 * MagnetComponent - identifies the magnet
 */

public class MagnetComponent implements Component {
}
