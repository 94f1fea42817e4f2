import { Injectable } from '@angular/core';
import { CanActivate } from '@angular/router';
import { SecurityService } from '../services/security.service';

@Injectable({ providedIn: 'root' })
export class SecurityGuard implements CanActivate {
  constructor(private security: SecurityService) {}

  canActivate(): boolean {
    return this.security.isAuthenticated();
  }
}
