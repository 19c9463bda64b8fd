package com.seltevex.bbc.bigbigchannel.Service.MemberShip.Login;

import androidx.fragment.app.Fragment;

/** The form fragment that its host screen opens. */
public class LoginFragment extends Fragment {
}
