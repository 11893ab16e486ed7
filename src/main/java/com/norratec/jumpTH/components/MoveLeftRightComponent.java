package com.norratec.jumpTH.components;

import com.badlogic.ashley.core.Component;

/**
 * MoveLeftRightComponent - identify as moveable left right
 */

public class MoveLeftRightComponent implements Component {
}
