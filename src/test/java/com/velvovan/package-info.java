/** Screens are drawn for real, so that screenshots show them. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.velvovan;

import org.robolectric.annotation.GraphicsMode;
