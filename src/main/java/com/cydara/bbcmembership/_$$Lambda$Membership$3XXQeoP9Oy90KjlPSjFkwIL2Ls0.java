package com.cydara.bbcmembership;

import com.cydara.bbcmembership.model.ResolveCallback;

import java.util.Map;

// $FF: synthetic class
public final class _$$Lambda$Membership$3XXQeoP9Oy90KjlPSjFkwIL2Ls0 implements ResolveCallback {
   // $FF: synthetic field
   private final Membership f$0;
   // $FF: synthetic field
   private final String f$1;
   // $FF: synthetic field
   private final String f$2;
   // $FF: synthetic field
   private final String f$3;
   // $FF: synthetic field
   private final String f$4;
   // $FF: synthetic field
   private final String f$5;
   // $FF: synthetic field
   private final String f$6;
   // $FF: synthetic field
   private final String f$7;
   // $FF: synthetic field
   private final String f$8;
   // $FF: synthetic field
   private final String f$9;
   // $FF: synthetic field
   private final boolean f$10;

   /**
    * Holds the Membership and nine strings plus a flag so the success path of userCheckEU can run
    * later with them.
    */
   public _$$Lambda$Membership$3XXQeoP9Oy90KjlPSjFkwIL2Ls0(Membership membership, String captured1, String captured2, String captured3, String captured4, String captured5, String captured6, String captured7, String captured8, String captured9, boolean capturedFlag) {
      this.f$0 = membership;
      this.f$1 = captured1;
      this.f$2 = captured2;
      this.f$3 = captured3;
      this.f$4 = captured4;
      this.f$5 = captured5;
      this.f$6 = captured6;
      this.f$7 = captured7;
      this.f$8 = captured8;
      this.f$9 = captured9;
      this.f$10 = capturedFlag;
   }

   @Override
   public final void resolve(Object result) {
      // Forwards the captured values in their original order, then the result cast to Map; a
      // non-Map result throws ClassCastException here.
      this.f$0._lambda$userCheckEU$5$Membership(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, (Map)result);
   }
}
