package com.cydara.bbcmembership;

import com.cydara.bbcmembership.model.ResolveCallback;
import com.cydara.bbcmembership.model.apis.BBCL_DeviceAccessResult;

// $FF: synthetic class
public final class _$$Lambda$MembershipPrivate$2bYTxCrwrtj_7JYp__2Uls5Iuxg implements ResolveCallback {
   // $FF: synthetic field
   private final MembershipPrivate f$0;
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
   private final boolean f$6;
   // $FF: synthetic field
   private final boolean f$7;
   // $FF: synthetic field
   private final boolean f$8;
   // $FF: synthetic field
   private final String f$9;

   /**
    * Stores five strings, three flags and a sixth string in that order for the ssoLogic success
    * path.
    */
   public _$$Lambda$MembershipPrivate$2bYTxCrwrtj_7JYp__2Uls5Iuxg(MembershipPrivate membershipPrivate, String captured1, String captured2, String captured3, String captured4, String captured5, boolean capturedFlag1, boolean capturedFlag2, boolean capturedFlag3, String captured6) {
      this.f$0 = membershipPrivate;
      this.f$1 = captured1;
      this.f$2 = captured2;
      this.f$3 = captured3;
      this.f$4 = captured4;
      this.f$5 = captured5;
      this.f$6 = capturedFlag1;
      this.f$7 = capturedFlag2;
      this.f$8 = capturedFlag3;
      this.f$9 = captured6;
   }

   @Override
   public final void resolve(Object result) {
      // Argument order is strings, flags, then the last string, then the result cast to
      // BBCL_DeviceAccessResult; a wrong type throws ClassCastException.
      this.f$0._lambda$ssoLogic$6$MembershipPrivate(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, (BBCL_DeviceAccessResult)result);
   }
}
