/*
 * Holds a position for ColorPickerDialog. The two-argument constructor sets flag true and leaves
 * span at 0; the span constructor sets flag false.
 */
package com.quavilia.android.caros2diarymain;

 /**
  * ColorPickerDialogクラスの位置及びスパン保持用クラス
  */
 class ChoiceItem {
     public int position;
     public boolean flag;
     /**
      * Set only by the three-argument constructor.
      */
     public int span;

     final ColorPickerDialog owner;

     /**
      * コンストラクタ
      */
     public ChoiceItem(ColorPickerDialog d, int inposition) {

         owner = d;
         position = inposition;
         flag = true;
     }

     /**
      * コンストラクタ
      */
     public ChoiceItem(ColorPickerDialog d, int inposition, int inspan) {

         owner = d;
         position = inposition;
         span = inspan;
         flag = false;
     }
 }
